/*
 * Keeps the Application instance in a static field for getApplication() and installs the Lifecycle
 * background counter as the app starts.
 */
package com.drarovex.app;

import android.app.Application;

import com.drarovex.Lifecycle;

public class VerdeApplication extends Application {
    private static VerdeApplication sApplication;

    public static VerdeApplication getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        Lifecycle.register(this);
    }
}
