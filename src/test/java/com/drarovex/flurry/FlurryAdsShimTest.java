/*
 * Checks that FlurryAdsShim turns ad fetches and the shared ad listener's events into native
 * calls. initializeShim installs the listener, and fetchAd maps its gravity argument to an ad
 * size. The should-display reply from NativeRuntime decides whether the ad is rendered.
 */
package com.drarovex.flurry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import verde.NativeRuntime;
import verde.Start;

@RunWith(RobolectricTestRunner.class)
public class FlurryAdsShimTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Start.launch().get();
        // Installs the listener before any fetch, then clears the setup calls.
        FlurryAdsShim.initializeShim();
        NativeRuntime.reset();
    }

    @Test
    public void fetchedAdIsReceivedAndRendered() {
        // Gravity 0 gives a full-screen ad; it is received, allowed by native, then rendered.
        FlurryAdsShim.fetchAd(activity, "splash", new FrameLayout(activity), 0);
        assertEquals(FlurryAdSize.FULLSCREEN, FlurryAds.getFetchedAdSize());
        assertEquals(Arrays.asList("nativeSpaceDidReceiveAd", "nativeShouldDisplayAd", "nativeOnRendered"), NativeRuntime.names());
        // Native is asked with the space name and the ad type.
        assertArrayEquals(new Object[] {"splash", FlurryAdType.FULLSCREEN}, NativeRuntime.last("nativeShouldDisplayAd"));
    }

    @Test
    public void gravityPicksTheBannerAndRefusedAdsAreNotRendered() {
        // Refused from here on, so neither fetch below reaches nativeOnRendered.
        NativeRuntime.answer = false;
        // Gravity 1 gives a top banner and 2 a bottom banner; both are sent to native as BANNER.
        FlurryAdsShim.fetchAd(activity, "top", new FrameLayout(activity), 1);
        assertEquals(FlurryAdSize.BANNER_TOP, FlurryAds.getFetchedAdSize());
        FlurryAdsShim.fetchAd(activity, "bottom", new FrameLayout(activity), 2);
        assertEquals(FlurryAdSize.BANNER_BOTTOM, FlurryAds.getFetchedAdSize());
        assertArrayEquals(new Object[] {"bottom", FlurryAdType.BANNER}, NativeRuntime.last("nativeShouldDisplayAd"));
        assertEquals(Arrays.asList("nativeSpaceDidReceiveAd", "nativeShouldDisplayAd",
            "nativeSpaceDidReceiveAd", "nativeShouldDisplayAd"), NativeRuntime.names());
    }

    @Test
    public void oneListenerPassesEveryEventToNative() {
        FlurryAdListener listener = FlurryAds.getAdListener();
        assertNotNull(listener);
        // A second initializeShim keeps the same listener instead of adding another.
        FlurryAdsShim.initializeShim();
        assertSame(listener, FlurryAds.getAdListener());

        listener.onAdClosed("s");
        listener.onApplicationExit("s");
        listener.onRenderFailed("s");
        listener.spaceDidFailToReceiveAd("s");
        listener.onAdClicked("s");
        listener.onAdOpened("s");
        listener.onVideoCompleted("s");
        // Each listener event maps to one native call, in the same order, with the space name as
        // its only argument.
        assertEquals(Arrays.asList("nativeOnAdClosed", "nativeOnApplicationExit", "nativeOnRenderFailed",
            "nativeSpaceDidFailToReceiveAd", "nativeOnAdClicked", "nativeOnAdOpened", "nativeOnVideoCompleted"),
            NativeRuntime.names());
        assertArrayEquals(new Object[] {"s"}, NativeRuntime.last("nativeOnVideoCompleted"));
    }
}
