/*
 * Drives ChartBoostShim and checks which native callbacks it makes and in what order.
 * NativeRuntime records each native call by name and arguments, and its answer flag sets what the
 * native side replies to should-request and should-display questions. Each test starts with a
 * launched activity, an app id and signature, a started session, and an empty call list.
 */
package com.drarovex.chartboost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import verde.NativeRuntime;
import verde.Start;

@RunWith(RobolectricTestRunner.class)
public class ChartBoostShimTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Start.launch().get();
        // onCreate comes before startSession, and the asserts check the id, the signature and the
        // session activity.
        ChartBoostShim.onCreate(activity, "app-1", "sig-1");
        ChartBoostShim.startSession(activity);
        // Clears the calls made while setting up, so each test counts only its own.
        NativeRuntime.reset();
    }

    /**
     * Resets after checking, so each later assertCalls sees only the calls made since.
     */
    private static void assertCalls(String... names) {
        assertEquals(Arrays.asList(names), NativeRuntime.names());
        NativeRuntime.reset();
    }

    @Test
    public void interstitialIsCachedShownAndClosed() throws Exception {
        assertEquals("app-1", Chartboost.getAppId());
        assertEquals("sig-1", Chartboost.getAppSignature());
        assertSame(activity, Chartboost.getSessionActivity());

        ChartBoostShim.cacheInterstitial(activity, "menu");
        // With the default answer, native allows the request and is then told the ad is cached.
        assertCalls("nativeShouldRequestInterstitial", "nativeDidCacheInterstitial");
        // Runs on the game thread; the overload without a location does not see the ad cached
        // under "menu", though it does see one cached under "".
        assertTrue(NativeRuntime.onGameThread(() -> ChartBoostShim.hasCachedInterstitial(activity, "menu")));
        assertFalse(NativeRuntime.onGameThread(() -> ChartBoostShim.hasCachedInterstitial(activity)));

        ChartBoostShim.showInterstitial(activity, "menu");
        assertCalls("nativeShouldDisplayInterstitial", "nativeDidDisplayInterstitial");
        ChartBoostShim.close(activity);
        assertCalls("nativeDidDismissInterstitial", "nativeDidCloseInterstitial");
        // After close, the shown ad no longer counts as cached.
        assertFalse(ChartBoostShim.hasCachedInterstitial(activity, "menu"));
    }

    @Test
    public void moreAppsAreCachedShownAndClosed() {
        ChartBoostShim.setShouldDisplayLoadingViewForMoreApps(activity, false);
        assertFalse(Chartboost.getShouldDisplayLoadingViewForMoreApps());

        ChartBoostShim.cacheMoreApps(activity, "games");
        assertCalls("nativeShouldRequestMoreApps", "nativeDidCacheMoreApps");
        ChartBoostShim.showMoreApps(activity, "games");
        // Showing more apps makes only the should-display call, with no did-display call after it.
        assertCalls("nativeShouldDisplayMoreApps");
        ChartBoostShim.close(activity);
        assertCalls("nativeDidDismissMoreApps", "nativeDidCloseMoreApps");
    }

    @Test
    public void refusedRequestOrDisplayAndNothingCached() {
        // With the answer false, native refuses every request and display from here on.
        NativeRuntime.answer = false;
        ChartBoostShim.cacheInterstitial(activity, "");
        ChartBoostShim.cacheMoreApps(activity, "");
        assertCalls("nativeShouldRequestInterstitial", "nativeShouldRequestMoreApps");
        assertFalse(ChartBoostShim.hasCachedInterstitial(activity));

        ChartBoostShim.showInterstitial(activity, "");
        ChartBoostShim.showMoreApps(activity, "");
        // A failed show sends the location and the NO_AD_FOUND error as its ordinal int.
        assertArrayEquals(new Object[] {"", CBError.CBImpressionError.NO_AD_FOUND.ordinal()},
            NativeRuntime.last("nativeDidFailToLoadInterstitial"));
        assertCalls("nativeDidFailToLoadInterstitial", "nativeDidFailToLoadMoreApps");

        // Cached while allowed, then refused at display: close sends nothing, and the ad stays
        // cached.
        NativeRuntime.answer = true;
        ChartBoostShim.cacheInterstitial(activity, "");
        NativeRuntime.answer = false;
        ChartBoostShim.showInterstitial(activity, "");
        ChartBoostShim.close(activity);
        assertCalls("nativeShouldRequestInterstitial", "nativeDidCacheInterstitial", "nativeShouldDisplayInterstitial");
        assertTrue(ChartBoostShim.hasCachedInterstitial(activity));
    }

    @Test
    public void clicksAndTheAgeGateReachNative() {
        Chartboost.getDelegate().didClickInterstitial("menu");
        Chartboost.getDelegate().didClickMoreApps("games");
        Chartboost.getDelegate().didFailToRecordClick("menu", CBError.CBClickError.URI_INVALID);
        assertCalls("nativeDidClickInterstitial", "nativeDidClickMoreApps", "nativeDidFailToRecordClick");

        // The age gate is unset until the delegate pauses a click; then it takes native's answer,
        // true and later false.
        assertNull(Chartboost.getPassedAgeGate());
        Chartboost.getDelegate().didPauseClickForConfirmation();
        assertEquals(true, Chartboost.getPassedAgeGate());
        NativeRuntime.answer = false;
        Chartboost.getDelegate().didPauseClickForConfirmation();
        assertEquals(false, Chartboost.getPassedAgeGate());
        assertCalls("nativeDidPauseClickForConfirmation", "nativeDidPauseClickForConfirmation");
    }
}
