// Part of the native runtime's stand-in: ChartBoostShim's native methods.
package verde;

import com.drarovex.chartboost.ChartBoostShim;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ChartBoostShim.class)
public class ShadowChartBoostShim {
    @Implementation
    protected static boolean nativeShouldRequestInterstitial(String location) {
        return NativeRuntime.call("nativeShouldRequestInterstitial", location);
    }

    @Implementation
    protected static boolean nativeShouldDisplayInterstitial(String location) {
        return NativeRuntime.call("nativeShouldDisplayInterstitial", location);
    }

    @Implementation
    protected static void nativeDidDisplayInterstitial(String location) {
        NativeRuntime.call("nativeDidDisplayInterstitial", location);
    }

    @Implementation
    protected static void nativeDidClickInterstitial(String location) {
        NativeRuntime.call("nativeDidClickInterstitial", location);
    }

    @Implementation
    protected static void nativeDidCloseInterstitial(String location) {
        NativeRuntime.call("nativeDidCloseInterstitial", location);
    }

    @Implementation
    protected static void nativeDidCacheInterstitial(String location) {
        NativeRuntime.call("nativeDidCacheInterstitial", location);
    }

    @Implementation
    protected static void nativeDidFailToLoadInterstitial(String location, int err) {
        NativeRuntime.call("nativeDidFailToLoadInterstitial", location, err);
    }

    @Implementation
    protected static void nativeDidDismissInterstitial(String location) {
        NativeRuntime.call("nativeDidDismissInterstitial", location);
    }

    @Implementation
    protected static boolean nativeShouldRequestMoreApps(String location) {
        return NativeRuntime.call("nativeShouldRequestMoreApps", location);
    }

    @Implementation
    protected static boolean nativeShouldDisplayMoreApps(String location) {
        return NativeRuntime.call("nativeShouldDisplayMoreApps", location);
    }

    @Implementation
    protected static void nativeDidClickMoreApps(String location) {
        NativeRuntime.call("nativeDidClickMoreApps", location);
    }

    @Implementation
    protected static void nativeDidCloseMoreApps(String location) {
        NativeRuntime.call("nativeDidCloseMoreApps", location);
    }

    @Implementation
    protected static void nativeDidCacheMoreApps(String location) {
        NativeRuntime.call("nativeDidCacheMoreApps", location);
    }

    @Implementation
    protected static void nativeDidFailToLoadMoreApps(String location, int err) {
        NativeRuntime.call("nativeDidFailToLoadMoreApps", location, err);
    }

    @Implementation
    protected static void nativeDidDismissMoreApps(String location) {
        NativeRuntime.call("nativeDidDismissMoreApps", location);
    }

    @Implementation
    protected static boolean nativeDidPauseClickForConfirmation() {
        return NativeRuntime.call("nativeDidPauseClickForConfirmation");
    }

    @Implementation
    protected static void nativeDidFailToRecordClick(String location) {
        NativeRuntime.call("nativeDidFailToRecordClick", location);
    }
}
