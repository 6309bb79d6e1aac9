/*
 * Tests the manifest's manage-space activity, which asks "Clear data?" and then deletes app data.
 * Each test builds two kept files and two deletable files, opens the activity by the name in the
 * manifest, and presses a dialog button. It then idles the main looper, so posted deletion and
 * finish steps run, and checks the files and whether the activity is finishing.
 */
package com.drarovex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageSpaceActivityTest {
    private File dataDir;
    private File[] kept;
    private File[] deletable;

    @Before
    public void makeData() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        dataDir = new File(app.getApplicationInfo().dataDir);
        // Kept on OK: the native library under lib, and a file in the app's external_patch folder.
        kept = new File[] {new File(dataDir, "lib/libverde.so"), new File(app.getDir("external_patch", 0), "patch.bin")};
        // Deleted on OK: a file in files/ and one nested two levels down under cache/.
        deletable = new File[] {new File(app.getFilesDir(), "save.dat"), new File(dataDir, "cache/a/b.tmp")};
        for (File f : new File[] {kept[0], kept[1], deletable[0], deletable[1]}) {
            f.getParentFile().mkdirs();
            // createNewFile returns true only for a new file, so leftovers from another test would
            // fail here.
            assertTrue(f.createNewFile());
        }
    }

    /** Opens the manifest's manage-space activity, as the system's "Manage space" button does. */
    private Activity open() throws ClassNotFoundException {
        // Reads the name from the manifest, so the test follows whichever class the manifest
        // declares.
        String name = RuntimeEnvironment.getApplication().getApplicationInfo().manageSpaceActivityName;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
    }

    private AlertDialog latestDialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title makes sure the test pressed the dialog it meant, not an older one.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void okDeletesAllButLibAndTheExternalPatch() throws Exception {
        Activity activity = open();
        latestDialog("Clear data?").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Clicks and deletion are posted to the main looper; without idling it, nothing would have
        // run yet.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        // The data folder itself survives; only its contents go.
        assertTrue(dataDir.isDirectory());
        for (File f : kept) {
            assertTrue(f.getPath(), f.exists());
        }
        for (File f : deletable) {
            assertFalse(f.getPath(), f.exists());
        }
        // The emptied cache folder is removed too, not just the file in it.
        assertFalse(new File(dataDir, "cache").exists());
    }

    @Test
    public void okKeepsTheExternalPatchPrivate() throws Exception {
        // From Android 7 (API 24) on, asking for a world-readable or writable folder throws.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        Activity activity = open();
        latestDialog("Clear data?").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertTrue(kept[1].exists());
    }

    @Test
    public void whatCanNotBeDeletedIsListed() throws Exception {
        // A name that is not valid in the platform's charset: Java lists it, but can't name it to delete it,
        // even as root.
        File stuck = new File(dataDir, "stuck");
        stuck.mkdirs();
        // Made through the shell because Java can't make a file with such a name; exit code 0
        // means it was made.
        assertEquals(0, new ProcessBuilder("sh", "-c", "touch \"$(printf 'x\\377')\"").directory(stuck).start().waitFor());

        Activity activity = open();
        latestDialog("Clear data?").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();

        // The activity stays open while the list of failures is shown.
        assertFalse(activity.isFinishing());
        AlertDialog badFiles = latestDialog("Could not delete these files");
        String listed = shadowOf(badFiles).getMessage().toString();
        // The undeletable file comes first and its folder, which is not empty and so can't be
        // removed, comes last; each path ends with a newline.
        assertTrue(listed, listed.startsWith(new File(stuck, "x").getPath()));
        assertTrue(listed, listed.endsWith("\n" + stuck.getPath() + "\n"));
        // One failure doesn't stop the rest from being deleted.
        for (File f : deletable) {
            assertFalse(f.getPath(), f.exists());
        }
        // Closing the failure list finishes the activity.
        badFiles.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAndBackFinishWithoutDeleting() throws Exception {
        Activity cancelled = open();
        latestDialog("Clear data?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled.isFinishing());

        Activity backedOut = open();
        // cancel() stands in for the back key; like the negative button, it finishes without
        // deleting.
        latestDialog("Clear data?").cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(backedOut.isFinishing());

        for (File f : deletable) {
            assertTrue(f.getPath(), f.exists());
        }
    }
}
