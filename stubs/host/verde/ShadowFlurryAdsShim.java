// Part of the native runtime's stand-in: FlurryAdsShim's native methods.
package verde;

import com.drarovex.flurry.FlurryAdsShim;
import com.flurry.android.FlurryAdType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FlurryAdsShim.class)
public class ShadowFlurryAdsShim {
    @Implementation
    protected static boolean nativeShouldDisplayAd(String adSpace, FlurryAdType type) {
        return NativeRuntime.call("nativeShouldDisplayAd", adSpace, type);
    }

    @Implementation
    protected static void nativeOnAdClosed(String adSpace) {
        NativeRuntime.call("nativeOnAdClosed", adSpace);
    }

    @Implementation
    protected static void nativeOnApplicationExit(String adSpace) {
        NativeRuntime.call("nativeOnApplicationExit", adSpace);
    }

    @Implementation
    protected static void nativeOnRendered(String adSpace) {
        NativeRuntime.call("nativeOnRendered", adSpace);
    }

    @Implementation
    protected static void nativeOnRenderFailed(String adSpace) {
        NativeRuntime.call("nativeOnRenderFailed", adSpace);
    }

    @Implementation
    protected static void nativeSpaceDidReceiveAd(String adSpace) {
        NativeRuntime.call("nativeSpaceDidReceiveAd", adSpace);
    }

    @Implementation
    protected static void nativeSpaceDidFailToReceiveAd(String adSpace) {
        NativeRuntime.call("nativeSpaceDidFailToReceiveAd", adSpace);
    }

    @Implementation
    protected static void nativeOnAdClicked(String adSpace) {
        NativeRuntime.call("nativeOnAdClicked", adSpace);
    }

    @Implementation
    protected static void nativeOnAdOpened(String adSpace) {
        NativeRuntime.call("nativeOnAdOpened", adSpace);
    }

    @Implementation
    protected static void nativeOnVideoCompleted(String adSpace) {
        NativeRuntime.call("nativeOnVideoCompleted", adSpace);
    }
}
