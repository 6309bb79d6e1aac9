// Stand-in for Google Play services' GooglePlayServicesUtil (not served by Maven Central): the members this project calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {
    /** The errors that the user can mend: the service is missing (1), out of date (2), disabled (3) or invalid (9). */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
            .setTitle("Google Play services")
            .setMessage("Error " + errorCode)
            .create();
    }
}
