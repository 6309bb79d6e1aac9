/*
 * Checks the values that MPMetricsSupport hands to native code. The test reaches its private
 * static methods through reflection, and it changes the app's manifest meta-data and the
 * advertising id between calls. It checks the install id against the file Installation wrote, and
 * the device facts against what Robolectric reports.
 */
package com.drarovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Bundle;

import com.drarovex.activity.VerdeActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import verde.Start;

@RunWith(RobolectricTestRunner.class)
public class MPMetricsSupportTest {
    private VerdeActivity activity;

    @Before
    public void launch() throws Exception {
        // Launching first makes a real activity and context, so the install file and the package
        // data exist before any property is read.
        activity = (VerdeActivity) Start.launch().get();
    }

    /** Calls a private method, as the native side does through JNI. */
    private static Object jni(String name, Object... args) throws Exception {
        // Takes the first declared method with that name; overloads are not told apart, so the
        // name must be unique.
        for (Method m : MPMetricsSupport.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                // Invoked with a null target, so only static methods can be called this way.
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Robolectric's mutable package info: changes to this bundle show up in later meta-data reads
     * without relaunching.
     */
    private static Bundle metaData() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .getInternalMutablePackageInfo(packageName).applicationInfo.metaData;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> properties() throws Exception {
        return (Map<String, Object>) jni("getTrackingProperties");
    }

    @Test
    public void trackingPropertiesDescribeTheInstallAndDevice() throws Exception {
        AdvertisingIdClient.setAdvertisingIdInfo(new AdvertisingIdClient.Info("ad-1", false));
        Map<String, Object> properties = properties();
        // Cleared straight away, so later calls in this test see no advertising id.
        AdvertisingIdClient.setAdvertisingIdInfo(null);
        assertEquals("ad-1", properties.get("advertising_id"));

        // The id written by Installation; the install id, distinct_id and installation must all
        // equal this text.
        String id = new String(Files.readAllBytes(new File(activity.getFilesDir(), "INSTALLATION").toPath()));
        assertEquals(id, properties.get("distinct_id"));
        assertEquals(id, properties.get("installation"));
        // A second call gives the same distinct_id, so the id is not made again per call.
        assertEquals(id, properties().get("distinct_id"));
        // Built from the first 8 characters of the id and the device model, in the form "User " +
        // 8 characters + " (" + model + ")".
        assertEquals("User " + id.substring(0, 8) + " (" + Build.MODEL + ")", properties.get("mp_name_tag"));
        assertEquals("com.drarovex", properties.get("package_name"));
        assertEquals("Verde", properties.get("app_name"));
        assertEquals("1", properties.get("app_version_code"));
        assertEquals("1.0", properties.get("app_version_name"));
        assertEquals(false, properties.get("humblebundle"));
        // Width x height, each a positive number with no leading zero.
        assertTrue(((String) properties.get("screen_resolution")).matches("[1-9][0-9]*x[1-9][0-9]*"));
        assertEquals("normal", properties.get("screen_layout"));
        assertEquals("medium", properties.get("screen_dpi"));
        assertTrue((Integer) properties.get("memory_class") > 0);
        assertTrue(properties.get("gles2") instanceof Boolean);
        // Every 64-bit ARM CPU has NEON; x86 has none.
        assertEquals("aarch64".equals(System.getProperty("os.arch")) ? "1" : "0", properties.get("neon"));
        assertEquals(Locale.getDefault().getISO3Language(), properties.get("locale"));
    }

    @Test
    public void humbleBundleOnlyWhenTheMetaDataSaysTrue() throws Exception {
        // Flips the same key from false to true, so only a true value turns humblebundle on.
        metaData().putBoolean("drarovex.humbleBundle", false);
        assertEquals(false, properties().get("humblebundle"));
        metaData().putBoolean("drarovex.humbleBundle", true);
        assertEquals(true, properties().get("humblebundle"));
    }

    @Test
    public void apiKeyFromTheMetaDataElseEmpty() throws Exception {
        // With no key in the meta-data the result is an empty string, not null.
        assertEquals("", jni("getApiKey"));
        metaData().putString("drarovex.mpmetrics.api_key", "k3y");
        assertEquals("k3y", jni("getApiKey"));
    }

    @Test
    public void advertisingIdUnlessLimitedOrMissing() throws Exception {
        AdvertisingIdClient.setAdvertisingIdInfo(new AdvertisingIdClient.Info("ad-1", false));
        // Three cases: a normal id is passed on, while a limited-tracking id and no info at all
        // both give null.
        assertEquals("ad-1", jni("getAdvertisingID", activity));
        AdvertisingIdClient.setAdvertisingIdInfo(new AdvertisingIdClient.Info("ad-1", true));
        assertNull(jni("getAdvertisingID", activity));
        AdvertisingIdClient.setAdvertisingIdInfo(null);
        assertNull(jni("getAdvertisingID", activity));
    }
}
