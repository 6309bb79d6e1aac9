// Stand-in for Google Play game services' Achievement (not served by Maven Central): an achievement as the
// game server keeps it.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    /**
     * Unlike Play game services, this stub has no STATE_HIDDEN, so every achievement starts
     * revealed.
     */
    public static final int STATE_REVEALED = 1;

    private final String mAchievementId;
    private final String mName;
    private final String mDescription;
    private final int mType;
    private final int mTotalSteps;
    private int mCurrentSteps;
    private int mState = STATE_REVEALED;

    public Achievement(String achievementId, String name, String description, int type, int totalSteps) {
        mAchievementId = achievementId;
        mName = name;
        mDescription = description;
        mType = type;
        mTotalSteps = totalSteps;
    }

    public String getAchievementId() {
        return mAchievementId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getType() {
        return mType;
    }

    public int getState() {
        return mState;
    }

    public int getCurrentSteps() {
        return mCurrentSteps;
    }

    public int getTotalSteps() {
        return mTotalSteps;
    }

    /** The server's unlock. */
    public void unlock() {
        mState = STATE_UNLOCKED;
    }

    /** The server's increment: adds steps up to the total, which unlocks it. */
    public void increment(int steps) {
        mCurrentSteps = Math.min(mTotalSteps, mCurrentSteps + steps);
        if (mCurrentSteps == mTotalSteps) {
            unlock();
        }
    }
}
