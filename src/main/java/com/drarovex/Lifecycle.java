/*
 * Counts the app's started activities through the lifecycle callbacks that register() installs on
 * the Application; a count of zero means the app is in the background.
 */
package com.drarovex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Tells whether the app is in the background: no activity of it is started. */
public class Lifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Started minus stopped activities, one count shared by every instance that register() has
     * installed.
     */
    private static int sStarted;

    public static void register(Application app) {
        sStarted = 0;
        app.registerActivityLifecycleCallbacks(new Lifecycle());
    }

    public static boolean isInBackground() {
        return sStarted == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Switching from activity A to B starts B before A stops, so the count goes 1, 2, 1 and
        // the app does not look backgrounded in between.
        sStarted--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
