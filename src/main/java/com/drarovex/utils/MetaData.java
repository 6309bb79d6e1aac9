/*
 * Reads this app's manifest meta-data through the PackageManager and the Application that
 * VerdeApplication keeps.
 */
package com.drarovex.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drarovex.app.VerdeApplication;

public class MetaData {
    /** The application's meta-data from the manifest. */
    public static Bundle getMetaData() {
        // Null before VerdeApplication.onCreate has run.
        VerdeApplication app = VerdeApplication.getApplication();
        try {
            // Gives null when the manifest declares no meta-data.
            return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
