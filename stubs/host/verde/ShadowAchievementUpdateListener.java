// Part of the native runtime's stand-in: PlusGamesManager.AchievementUpdateListener's native methods.
package verde;

import com.drarovex.plusgames.PlusGamesManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlusGamesManager.AchievementUpdateListener.class)
public class ShadowAchievementUpdateListener {
    @Implementation
    protected void onAchievementUpdated(int statusCode, String achievementID) {
        NativeRuntime.call("onAchievementUpdated", statusCode, achievementID);
    }

    @Implementation
    protected void onError(int statusCode, String achievementID) {
        NativeRuntime.call("onError", statusCode, achievementID);
    }
}
