// Stand-in for Google Play game services' LeaderboardScore (not served by Maven Central).
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player mScoreHolder;
    private final long mRank;
    private final long mRawScore;
    private final long mTimestampMillis;

    public LeaderboardScore(Player scoreHolder, long rank, long rawScore, long timestampMillis) {
        mScoreHolder = scoreHolder;
        mRank = rank;
        mRawScore = rawScore;
        mTimestampMillis = timestampMillis;
    }

    public Player getScoreHolder() {
        return mScoreHolder;
    }

    public long getRank() {
        return mRank;
    }

    public long getRawScore() {
        return mRawScore;
    }

    /**
     * This gives plain digits, while Play games services format the display score by the
     * leaderboard's settings.
     */
    public String getDisplayScore() {
        return Long.toString(mRawScore);
    }

    public long getTimestampMillis() {
        return mTimestampMillis;
    }
}
