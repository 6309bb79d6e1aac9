// Stand-in for Google Play game services' Leaderboard (not served by Maven Central).
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

/**
 * Holds only the four values passed to its constructor; no data is loaded from the games service.
 */
public class Leaderboard {
    public static final int SCORE_ORDER_LARGER_IS_BETTER = 1;

    private final String mLeaderboardId;
    private final String mDisplayName;
    private final Uri mIconImageUri;
    private final int mScoreOrder;

    public Leaderboard(String leaderboardId, String displayName, Uri iconImageUri, int scoreOrder) {
        mLeaderboardId = leaderboardId;
        mDisplayName = displayName;
        mIconImageUri = iconImageUri;
        mScoreOrder = scoreOrder;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getIconImageUri() {
        return mIconImageUri;
    }

    public int getScoreOrder() {
        return mScoreOrder;
    }
}
