/*
 * Sets a bare FrameLayout as the screen's content and keeps the instance in a static field, then
 * loads the native library "verde" and initializes LibraryLoader.
 */
package com.drarovex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.drarovex.LibraryLoader;

public class VerdeActivity extends Activity {
    private static VerdeActivity sActivity;

    private FrameLayout mContainer;

    public static VerdeActivity getActivity() {
        return sActivity;
    }

    public View primaryContainer() {
        return mContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        mContainer = new FrameLayout(this);
        setContentView(mContainer);

        // Runs after both fields are set, so getActivity() and primaryContainer() already answer
        // while init() runs.
        System.loadLibrary("verde");
        LibraryLoader.init();
    }
}
