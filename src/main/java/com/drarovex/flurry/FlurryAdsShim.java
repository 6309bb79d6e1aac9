/*
 * Connects the Flurry ads SDK to native code. fetchAd maps an integer gravity to a Flurry ad size
 * and asks FlurryAds to fetch an ad for the given space into the given view. A listener registered
 * with FlurryAds logs each ad event and passes the ad space name to a matching static native
 * method. Only the constructor registers that listener, and initializeShim calls it, so events
 * reach native code only after a shim has been created.
 */
package com.drarovex.flurry;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;

public class FlurryAdsShim {
    /**
     * Set by the first initializeShim call and kept afterwards, so later calls reuse it instead of
     * building another instance.
     */
    private static FlurryAdsShim shim = null;
    /**
     * Each callback logs its event and forwards the ad space name to the native method for that
     * event; shouldDisplayAd is the only one whose result goes back to Flurry, which lets native
     * code decide whether an ad is shown.
     */
    private FlurryAdListener flurryAdListener = new FlurryAdListener() {
        public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
            Log.d(TAG, "shouldDisplayAd " + adSpace);
            return nativeShouldDisplayAd(adSpace, type);
        }

        public void onAdClosed(String adSpace) {
            Log.d(TAG, "onAdClosed " + adSpace);
            nativeOnAdClosed(adSpace);
        }

        public void onApplicationExit(String adSpace) {
            Log.d(TAG, "onApplicationExit " + adSpace);
            nativeOnApplicationExit(adSpace);
        }

        public void onRendered(String adSpace) {
            Log.d(TAG, "onRendered " + adSpace);
            nativeOnRendered(adSpace);
        }

        public void onRenderFailed(String adSpace) {
            Log.d(TAG, "onRenderFailed " + adSpace);
            nativeOnRenderFailed(adSpace);
        }

        public void spaceDidReceiveAd(String adSpace) {
            Log.d(TAG, "spaceDidReceiveAd " + adSpace);
            nativeSpaceDidReceiveAd(adSpace);
        }

        public void spaceDidFailToReceiveAd(String adSpace) {
            Log.d(TAG, "spaceDidFailToReceiveAd " + adSpace);
            nativeSpaceDidFailToReceiveAd(adSpace);
        }

        public void onAdClicked(String adSpace) {
            Log.d(TAG, "onAdClicked " + adSpace);
            nativeOnAdClicked(adSpace);
        }

        public void onAdOpened(String adSpace) {
            Log.d(TAG, "onAdOpened " + adSpace);
            nativeOnAdOpened(adSpace);
        }

        public void onVideoCompleted(String adSpace) {
            Log.d(TAG, "onVideoCompleted " + adSpace);
            nativeOnVideoCompleted(adSpace);
        }
    };

    public FlurryAdsShim() {
        // Each new instance registers its own listener, which is why initializeShim creates only
        // one.
        FlurryAds.setAdListener(flurryAdListener);
    }

    public static void initializeShim() {
        // Lazy creation: the first call builds the shim and every later call does nothing.
        if (shim == null) {
            shim = new FlurryAdsShim();
        }
    }

    private static final String TAG = "FlurryAdsShim";

    /**
     * These are static, so native code needs no shim instance to receive events; the native
     * library must export functions matching these exact signatures.
     */
    private static native boolean nativeShouldDisplayAd(String adSpace, FlurryAdType type);
    private static native void nativeOnAdClosed(String adSpace);
    private static native void nativeOnApplicationExit(String adSpace);
    private static native void nativeOnRendered(String adSpace);
    private static native void nativeOnRenderFailed(String adSpace);
    private static native void nativeSpaceDidReceiveAd(String adSpace);
    private static native void nativeSpaceDidFailToReceiveAd(String adSpace);

    private static native void nativeOnAdClicked(String adSpace);

    private static native void nativeOnAdOpened(String adSpace);
    private static native void nativeOnVideoCompleted(String adSpace);

    public static void fetchAd(Context context, String adSpace, ViewGroup adView, int gravity) {
        Log.d(TAG, "fetchAd " + adSpace + " " + gravity);
        // FULLSCREEN is the default. For example, gravity 1 gives BANNER_TOP, 2 gives
        // BANNER_BOTTOM, and 0 or 3 keep FULLSCREEN.
        FlurryAdSize adSize = FlurryAdSize.FULLSCREEN;
        if (gravity == 1) {
            adSize = FlurryAdSize.BANNER_TOP;
        } else if (gravity == 2) {
            adSize = FlurryAdSize.BANNER_BOTTOM;
        }
        // Nothing is returned to the caller, so anything native code learns about this ad space
        // comes through the listener callbacks.
        FlurryAds.fetchAd(context, adSpace, adView, adSize);
    }
}
