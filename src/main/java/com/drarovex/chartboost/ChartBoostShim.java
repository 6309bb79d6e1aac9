/*
 * Static bridge between native code and the Chartboost SDK. Calls coming from native code are
 * posted to the activity's UI thread with runOnUiThread, which runs them immediately when the
 * caller is already on that thread. SDK events reach a single delegate, which forwards each one to
 * a native method, and the native side decides the should-request and should-display answers.
 * onCreate has to run before the others, because it starts the SDK and installs the delegate. The
 * hasCachedInterstitial overloads are the only calls that block, waiting until the UI thread has
 * answered.
 */
package com.drarovex.chartboost;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * Advertisement class to handle connection to ChartBoost
 */
public class ChartBoostShim {
    private static final String TAG = "ChartBoostShim";

    /**
     * The single instance exists only to own the delegate field, which the static onCreate hands
     * to the SDK.
     */
    private static final ChartBoostShim shim = new ChartBoostShim();

    /**
     * Inside the posted task, the SDK is started with the credentials before the delegate and the
     * activity-based impression setting are applied, and only then does it receive onCreate.
     */
    public static void onCreate(final Activity activity, final String appId, final String appSignature) {
        // Setup the op for onCreate before the next app loop!
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Chartboost.startWithAppId(activity, appId, appSignature);
                Chartboost.setDelegate(shim.chartboostDelegate);
                Chartboost.setImpressionsUseActivities(true);
                Chartboost.onCreate(activity);
            }
        });
    }

    /**
     * Forwards the activity start to the SDK on the UI thread.
     */
    public static void startSession(final Activity activity) {
        // Setup the op for startSession before the next app loop!
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Chartboost.onStart(activity);
            }
        });
    }

    /**
     * Forwards a back press to the SDK; whether the SDK consumed it is discarded.
     */
    public static void close(final Activity activity) {
        // Setup the op for close before the next app loop!
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Chartboost.onBackPressed();
            }
        });
    }

    /**
     * Blocks the caller until the UI thread has queried the default location. The wait loop holds
     * the runnable's monitor, so it cannot miss a notify sent before it started waiting, and it
     * also tolerates spurious wakeups. An interrupt returns false.
     */
    public static boolean hasCachedInterstitial(final Activity activity) {
        HasCacheRunnable has = new HasCacheRunnable();
        activity.runOnUiThread(has);
        try {
            synchronized(has) {
                while (!has.done()) {
                    has.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }

        return has.getResult();
    }

    /**
     * Same blocking handshake as the overload above, but the query uses the given location.
     */
    public static boolean hasCachedInterstitial(final Activity activity, final String location) {
        HasCacheRunnable has = new HasCacheRunnable();
        has.setLocation(location);
        activity.runOnUiThread(has);
        try {
            synchronized(has) {
                while (!has.done()) {
                    has.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }

        return has.getResult();
    }

    /**
     * Logs the location first so each show request can be matched with the delegate callbacks that
     * follow.
     */
    public static void showInterstitial(final Activity activity, final String location) {
        // Setup the op for showInterstitial before the next app loop!
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.i(TAG, "calling Java showInterstitial, location=" + location);
                Chartboost.showInterstitial(location);
            }
        });
    }

    /**
     * Applies the loading-view preference for the more-apps page on the UI thread.
     */
    public static void setShouldDisplayLoadingViewForMoreApps(final Activity activity, final boolean shouldDisplay) {
        // Setup the op for setShouldDisplayLoadingViewForMoreApps before the next app loop!
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Chartboost.setShouldDisplayLoadingViewForMoreApps(shouldDisplay);
            }
        });
    }

    /**
     * Requests that an interstitial for this location be fetched ahead of showing it.
     */
    public static void cacheInterstitial(final Activity activity, final String location) {
        // Setup the op for cacheInterstitial before the next app loop!
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Chartboost.cacheInterstitial(location);
            }
        });
    }

    /**
     * Shows the more-apps page for the location on the UI thread.
     */
    public static void showMoreApps(final Activity activity, final String location) {
        // Setup the op for showMoreApps before the next app loop!
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Chartboost.showMoreApps(location);
            }
        });
    }

    /**
     * Requests that the more-apps page for this location be fetched ahead of showing it.
     */
    public static void cacheMoreApps(final Activity activity, final String location) {
        // Setup the op for cacheMoreApps before the next app loop!
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Chartboost.cacheMoreApps(location);
            }
        });
    }

    // chartboost delegate methods
    private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        // The native side decides whether the SDK displays the interstitial; the answer is logged
        // and returned unchanged.
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            boolean result = nativeShouldDisplayInterstitial(location);
            Log.i(TAG, "shouldDisplayInterstitial, location=" + location + ", result=" + result);
            return result;
        }

        @Override
        public void didCloseInterstitial(String location) {
        	nativeDidCloseInterstitial(location);
            Log.i(TAG, "didCloseInterstitial, location=" + location);
        }

        @Override
        public void didClickInterstitial(String location) {
        	nativeDidClickInterstitial(location);
            Log.i(TAG, "didClickInterstitial, location=" + location);
        }

        @Override
        public void didDisplayInterstitial(String location) {
        	nativeDidDisplayInterstitial(location);
            Log.i(TAG, "didDisplayInterstitial, location=" + location);
        }
        
        @Override
        public void didDismissInterstitial(String location) {
        	nativeDidDismissInterstitial(location);
        	Log.i(TAG, "didDismissInterstitial, location=" + location);
        }

        @Override
        public void didCacheInterstitial(String location) {
            Log.i(TAG, "didCacheInterstitial, location=" + location);
            nativeDidCacheInterstitial(location);
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {
            boolean result = nativeShouldRequestInterstitial(location);
            Log.i(TAG, "shouldRequestInterstitial, location=" + location + ", result=" + result);
            return result;
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        	// The error crosses to native code as an enum ordinal, so native code must list
        	// CBImpressionError constants in the same order. Reordering the enum would change
        	// their meaning.
        	nativeDidFailToLoadInterstitial(location, error.ordinal());
            Log.i(TAG, "didFailToLoadInterstitial, location=" + location + ", error=" + error);
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            boolean result = nativeShouldDisplayMoreApps(location);
            Log.i(TAG, "shouldDisplayMoreApps, result=" + result);
            return result;
        }

        @Override
        public void didCloseMoreApps(String location) {
            Log.i(TAG, "didCloseMoreApps");
            nativeDidCloseMoreApps(location);
        }

        @Override
        public void didClickMoreApps(String location) {
            Log.i(TAG, "didClickMoreApps");
            nativeDidClickMoreApps(location);
        }

        // Only logs; unlike the other more-apps events, nothing is forwarded to native code.
        @Override
        public void didDisplayMoreApps(String location) {
            Log.i(TAG, "didShowMoreApps");
        }
        
        @Override
        public void didDismissMoreApps(String location) {
        	Log.i(TAG, "didDismissMoreApps");
        	nativeDidDismissMoreApps(location);
        }

        @Override
        public void didCacheMoreApps(String location) {
            Log.i(TAG, "didCacheMoreApps");
            nativeDidCacheMoreApps(location);
        }

        @Override
        public boolean shouldRequestMoreApps(String location) {
            boolean result = nativeShouldRequestMoreApps(location);
            Log.i(TAG, "shouldRequestMoreApps, result=" + result);
            return result;
        }

        @Override
        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            Log.i(TAG, "didFailToLoadMoreApps, error=" + error);
            nativeDidFailToLoadMoreApps(location, error.ordinal());
        }

        @Override
        public void didPauseClickForConfirmation() {
            // The native answer is handed to didPassAgeGate, so true lets the paused click
            // continue and false drops it.
            boolean result = nativeDidPauseClickForConfirmation();
            Log.i(TAG, "didPauseClickForConfirmation, result= " + result);
            Chartboost.didPassAgeGate(result);
        }

        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {
            Log.i(TAG, "didFailToRecordClick location=" + location + ", error=" + error);
            nativeDidFailToRecordClick(location);
        }

    };

    /**
     * Runs on the UI thread and publishes its answer through its own monitor. result starts as
     * true and is overwritten by the query before bDone is set.
     */
    private static class HasCacheRunnable implements Runnable {
        private boolean result = true;
        private boolean bDone = false;
        private String loc = null;

        public boolean getResult() {
            return result;
        }

        public void setLocation(String loc) {
            this.loc = loc;
        }

        public boolean done() {
            return bDone;
        }

        @Override
        public synchronized void run() {
            // Without a location, the SDK is queried with an empty string.
            if (loc == null) {
                result = Chartboost.hasInterstitial("");
            } else {
                result = Chartboost.hasInterstitial(loc);
            }
            // Notifying before bDone is set still works: run is synchronized, so a waiter cannot
            // wake until run returns, and by then bDone is true.
            notify();
            bDone = true;
        }
    }

    // native method declarations
    public static native boolean nativeShouldRequestInterstitial(String location);
    public static native boolean nativeShouldDisplayInterstitial(String location);
    public static native void nativeDidDisplayInterstitial(String location);
    public static native void nativeDidClickInterstitial(String location);
    public static native void nativeDidCloseInterstitial(String location);
    public static native void nativeDidCacheInterstitial(String location);
    public static native void nativeDidFailToLoadInterstitial(String location, int err);
    public static native void nativeDidDismissInterstitial(String location);

    /**
     * The more-apps hooks mirror the interstitial ones, except that no display hook exists here.
     */
    public static native boolean nativeShouldRequestMoreApps(String location);
    public static native boolean nativeShouldDisplayMoreApps(String location);
    public static native void nativeDidClickMoreApps(String location);
    public static native void nativeDidCloseMoreApps(String location);
    public static native void nativeDidCacheMoreApps(String location);
    public static native void nativeDidFailToLoadMoreApps(String location, int err);
    public static native void nativeDidDismissMoreApps(String location);

    /**
     * Returns the decision passed to didPassAgeGate when the SDK pauses a click for confirmation.
     */
    public static native boolean nativeDidPauseClickForConfirmation();
    public static native void nativeDidFailToRecordClick(String location);
}
