// Stand-in for Google Play game services' OnLeaderboardMetadataLoadedListener (not served by Maven Central).
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardMetadataLoadedListener {
    void onLeaderboardMetadataLoaded(int statusCode, LeaderboardBuffer leaderboards);
}
