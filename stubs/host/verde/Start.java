// The start: launches the app under Robolectric as Android does, from the manifest's application and launcher
// activity, and prints what the app shows and what the native runtime's stand-in was asked.
package verde;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.drarovex.activity.VerdeActivity;
import com.drarovex.utils.MetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Starts the manifest's launcher activity in the application that Robolectric made from the manifest. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, launcher).setup();
    }

    @Test
    public void start() throws Exception {
        NativeRuntime.reset();
        VerdeActivity activity = (VerdeActivity) launch().get();
        View container = activity.primaryContainer();
        System.out.println("App: " + MetaData.getMetaData().getString("android.app_name")
            + " (" + activity.getApplication().getClass().getName() + ")");
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Container: " + container + " " + container.getWidth() + "x" + container.getHeight());
        for (Object[] call : NativeRuntime.calls) {
            System.out.println("Native runtime asked: " + call[0]
                + Arrays.toString(Arrays.copyOfRange(call, 1, call.length)));
        }
    }
}
