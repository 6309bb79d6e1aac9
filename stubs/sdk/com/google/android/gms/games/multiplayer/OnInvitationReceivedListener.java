// Stand-in for Google Play game services' OnInvitationReceivedListener (not served by Maven Central).
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
