// Stand-in for Google Play game services' Player (not served by Maven Central).
package com.google.android.gms.games;

public class Player {
    private final String mPlayerId;
    private final String mDisplayName;

    public Player(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
