/*
 * Builds a key/value map describing the device, the installed app and the current install, and
 * reads an API key from the app's metadata bundle. getTrackingProperties pulls the install id from
 * Installation, settings from MetaData, package details from the PackageManager, and screen and
 * memory details from system services. The advertising ID is fetched on a separate thread that is
 * joined before the calling thread writes any other entry. The map mixes value types: most values
 * are strings, but the Humble Bundle flag and the GLES flag are Booleans and the memory class is
 * an Integer.
 */
package com.drarovex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.drarovex.activity.VerdeActivity;
import com.drarovex.app.VerdeApplication;
import com.drarovex.utils.MetaData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class MPMetricsSupport {
    private static final String TAG = "MPMetrics";

    /**
     * Returns the value stored under the api_key metadata entry, or an empty string when the entry
     * is absent; Bundle.getString yields null if the entry exists but does not hold a String.
     */
    private static String getApiKey() {
        String key = "";

        Bundle metaData = MetaData.getMetaData();
        if (metaData.containsKey("drarovex.mpmetrics.api_key")) {
            key = metaData.getString("drarovex.mpmetrics.api_key");
        }

        return key;
    }

    /**
     * Returns null on any of the three Play services failures or when the user has limited ad
     * tracking; otherwise returns the ID. getAdvertisingIdInfo blocks and throws
     * IllegalStateException on the main thread, which is why getTrackingProperties calls this from
     * a worker thread.
     */
    private static String getAdvertisingID(VerdeActivity activity) {
        String result = null;
        AdvertisingIdClient.Info idInfo;
        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
        } catch (IOException e) {
            Log.e(TAG, "Unrecoverable error connecting to Google Play services", e);
            return result;
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(TAG, "Encountered a recoverable error connecting to Google Play services", e);
            return result;
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, "Google Play services is not available entirely", e);
            return result;
        }
        // When tracking is limited, result stays null, so the caller records no advertising_id at
        // all.
        if (!idInfo.isLimitAdTrackingEnabled()) {
            result = idInfo.getId();
        }
        return result;
    }

    /**
     * The install id comes from Installation, keyed on the application context rather than an
     * activity.
     */
    private static String getDistinctID() {
        return Installation.id(VerdeApplication.getApplication());
    }

    /**
     * If getPackageInfo throws NameNotFoundException, nothing has been put yet, so the caller
     * receives an empty map.
     */
    private static HashMap<String, Object> getTrackingProperties() {
        VerdeApplication app = VerdeApplication.getApplication();
        String packageName = app.getPackageName();
        String distinctId = getDistinctID();

        Installation.isNewInstall(app);
        final HashMap<String, Object> superProperties = new HashMap<String, Object>();

        // Keeps the first 8 characters of the install id, so an id shorter than 8 characters
        // throws StringIndexOutOfBoundsException here. For example, id "a1b2c3d4e5f6" on model
        // "Pixel" gives "User a1b2c3d4 (Pixel)".
        String nameTag = "User " + distinctId.substring(0, 8) + " (" + Build.MODEL + ")";

        try {
            Bundle meta = MetaData.getMetaData();
            String appName = meta.getString("android.app_name");

            PackageManager packageManager = app.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

            // Get Android screen stats
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wmgr = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

            // Get the Advertising ID on a background thread, and wait for it so that one thread at a time fills the map
            Thread advertisingIdThread = new Thread(
                new Runnable() {
                    public void run() {
                        // Only the activity's application context is used for the lookup. The map
                        // receives an advertising_id entry only when an ID is returned.
                        String id = getAdvertisingID(VerdeActivity.getActivity());
                        if (id != null) {
                            superProperties.put("advertising_id", id);
                        }
                    }
                }
            );
            advertisingIdThread.start();
            // If this thread is interrupted, the error is logged and the remaining properties are
            // filled without waiting any further.
            try {
                advertisingIdThread.join();
            } catch (InterruptedException e) {
                Log.e(TAG, "Interrupted while getting the advertising ID", e);
            }
            superProperties.put("distinct_id", distinctId);
            superProperties.put("installation", distinctId);
            // getInstallerPackageName returns null when no installer is recorded, and HashMap
            // stores that null as the value.
            superProperties.put("installer", packageManager.getInstallerPackageName(app.getPackageName()));

            superProperties.put("mp_name_tag", nameTag);

            superProperties.put("package_name", packageName);
            superProperties.put("app_name", appName);

            // The version code is stored as a string, for example "42", not as an Integer.
            superProperties.put("app_version_code", Integer.toString(packageInfo.versionCode));
            superProperties.put("app_version_name", packageInfo.versionName);

            superProperties.put("hardware", Build.HARDWARE);
            superProperties.put("cpu_abi", Build.CPU_ABI);
            superProperties.put("cpu_abi2", Build.CPU_ABI2);
            superProperties.put("manufacturer", Build.MANUFACTURER);
            superProperties.put("product", Build.PRODUCT);
            superProperties.put("model", Build.MODEL);
            superProperties.put("carrier", Build.BRAND);
            superProperties.put("android_version", Build.VERSION.RELEASE);
            superProperties.put("android_sdk_int", Integer.toString(Build.VERSION.SDK_INT));
            // This is the three-letter language code, for example "eng" for English.
            superProperties.put("locale", Locale.getDefault().getISO3Language());
            superProperties.put("neon", LibraryManager.neonSupported() ? "1" : "0");

            app.getSharedPreferences("UBIQUITOUS_KEY_VALUE_STORE", Context.MODE_PRIVATE);

            // The flag is true only when the metadata key exists and holds boolean true; it is
            // stored as a Boolean, not "1"/"0" like neon.
            if (meta.containsKey("drarovex.humbleBundle") && meta.getBoolean("drarovex.humbleBundle")) {
                Log.d(TAG, "Thanks for buying the Humble Bundle!");
                superProperties.put("humblebundle", true);
            } else {
                superProperties.put("humblebundle", false);
            }

            // Fills the metrics object, which both screen_resolution and screen_dpi below read.
            wmgr.getDefaultDisplay().getMetrics(metrics);

            // Pixel dimensions in the current orientation, for example "1080x1920".
            superProperties.put("screen_resolution", metrics.widthPixels + "x" + metrics.heightPixels);

            // The mask keeps only the size bits of screenLayout. An undefined size matches no
            // case, so "unknown" is kept.
            int layoutSize = app.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

            String screenLayoutStr = "unknown";
            switch (layoutSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenLayoutStr = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenLayoutStr = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenLayoutStr = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenLayoutStr = "xlarge";
                break;
            }
            superProperties.put("screen_layout", screenLayoutStr);

            String densityDpiStr = null;
            // The standard density buckets get names; any other value is written out, so 420 dpi
            // becomes "dpi_420" and 320 dpi becomes "xhigh".
            switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                densityDpiStr = "low";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityDpiStr = "medium";
                break;
            case DisplayMetrics.DENSITY_TV:
                densityDpiStr = "tv";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityDpiStr = "high";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityDpiStr = "xhigh";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityDpiStr = "xxhigh";
                break;
            default:
                densityDpiStr = "dpi_" + metrics.densityDpi;
                break;
            }

            superProperties.put("screen_dpi", densityDpiStr);

            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

            // getMemoryClass gives the per-app heap limit in megabytes, stored as an Integer.
            superProperties.put("memory_class", am.getMemoryClass());
            // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the
            // lower, so 0x20000 is ES 2.0. Any 2.0 or later device reports true.
            superProperties.put("gles2", am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Could not find the package info", e);
        }

        return superProperties;
    }
}
