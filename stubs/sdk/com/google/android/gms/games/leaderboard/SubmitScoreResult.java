// Stand-in for Google Play game services' SubmitScoreResult (not served by Maven Central).
package com.google.android.gms.games.leaderboard;

public class SubmitScoreResult {
    private final String mLeaderboardId;

    public SubmitScoreResult(String leaderboardId) {
        mLeaderboardId = leaderboardId;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }
}
