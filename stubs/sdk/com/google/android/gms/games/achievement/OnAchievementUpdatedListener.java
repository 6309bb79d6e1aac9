// Stand-in for Google Play game services' OnAchievementUpdatedListener (not served by Maven Central).
package com.google.android.gms.games.achievement;

public interface OnAchievementUpdatedListener {
    void onAchievementUpdated(int statusCode, String achievementId);
}
