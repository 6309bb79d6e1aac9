// Stand-in for Google Play game services' LeaderboardScoreBuffer (not served by Maven Central).
package com.google.android.gms.games.leaderboard;

import java.util.List;

/**
 * No close(), unlike Play's buffer.
 */
public class LeaderboardScoreBuffer {
    private final List<LeaderboardScore> mScores;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        mScores = scores;
    }

    public int getCount() {
        return mScores.size();
    }

    public LeaderboardScore get(int index) {
        return mScores.get(index);
    }
}
