// Stand-in for Google Play game services' OnAchievementsLoadedListener (not served by Maven Central).
package com.google.android.gms.games.achievement;

public interface OnAchievementsLoadedListener {
    void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
