// Stand-in for Google Play game services' RealTimeReliableMessageSentListener (not served by Maven Central).
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeReliableMessageSentListener {
    void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
}
