// Stand-in for Google Play game services' RealTimeMessageReceivedListener (not served by Maven Central).
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
