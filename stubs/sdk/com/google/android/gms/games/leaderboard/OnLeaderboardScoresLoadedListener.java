// Stand-in for Google Play game services' OnLeaderboardScoresLoadedListener (not served by Maven Central).
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardScoresLoadedListener {
    void onLeaderboardScoresLoaded(int statusCode, Leaderboard leaderboard, LeaderboardScoreBuffer scores);
}
