/*
 * Launches the app once and checks how start-up is wired. It checks that the activity and
 * application statics point at the live objects, that the root container is laid out, and that the
 * manifest meta-data is readable. It also checks that native init is the only native call, and
 * that pausing and stopping marks the app as being in the background.
 */
package com.drarovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drarovex.activity.VerdeActivity;
import com.drarovex.app.VerdeApplication;
import com.drarovex.utils.MetaData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import verde.NativeRuntime;
import verde.Start;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchStartsTheNativeRuntimeAndTracksTheForeground() throws Exception {
        // Clears earlier native calls, so the list below holds only what this launch made.
        NativeRuntime.reset();
        ActivityController<?> controller = Start.launch();

        VerdeActivity activity = VerdeActivity.getActivity();
        assertSame(controller.get(), activity);
        assertSame(RuntimeEnvironment.getApplication(), VerdeApplication.getApplication());
        // A non-zero size shows layout has run on the container.
        assertTrue(activity.primaryContainer().getWidth() > 0 && activity.primaryContainer().getHeight() > 0);
        assertEquals("Verde", MetaData.getMetaData().getString("android.app_name"));
        assertEquals(Arrays.asList("init"), NativeRuntime.names());

        assertFalse(Lifecycle.isInBackground());
        // Pausing alone is not checked; the background flag is expected after stop.
        controller.pause().stop();
        assertTrue(Lifecycle.isInBackground());
    }
}
