// Stand-in for Google Play game services' OnPlayerLeaderboardScoreLoadedListener (not served by Maven Central).
package com.google.android.gms.games.leaderboard;

public interface OnPlayerLeaderboardScoreLoadedListener {
    void onPlayerLeaderboardScoreLoaded(int statusCode, LeaderboardScore score);
}
