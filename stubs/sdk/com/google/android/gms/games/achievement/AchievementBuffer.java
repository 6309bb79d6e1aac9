// Stand-in for Google Play game services' AchievementBuffer (not served by Maven Central).
package com.google.android.gms.games.achievement;

import java.util.List;

public class AchievementBuffer {
    private final List<Achievement> mAchievements;

    public AchievementBuffer(List<Achievement> achievements) {
        mAchievements = achievements;
    }

    public int getCount() {
        return mAchievements.size();
    }

    public Achievement get(int index) {
        return mAchievements.get(index);
    }

    public void close() {
        mAchievements.clear();
    }
}
