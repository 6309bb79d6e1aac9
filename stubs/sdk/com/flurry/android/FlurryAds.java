// Stand-in for Flurry's FlurryAds (Maven Central's Flurry has no such API): no ad network. A fetched ad is received
// at once, then shown when the listener says so. The getters tell a test what the app set.
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

public class FlurryAds {
    private static FlurryAdListener sAdListener;
    private static FlurryAdSize sFetchedAdSize;

    public static void setAdListener(FlurryAdListener listener) {
        sAdListener = listener;
    }

    public static void fetchAd(Context context, String adSpace, ViewGroup adView, FlurryAdSize size) {
        sFetchedAdSize = size;
        sAdListener.spaceDidReceiveAd(adSpace);
        FlurryAdType type = size == FlurryAdSize.FULLSCREEN ? FlurryAdType.FULLSCREEN : FlurryAdType.BANNER;
        if (sAdListener.shouldDisplayAd(adSpace, type)) {
            sAdListener.onRendered(adSpace);
        }
    }

    public static FlurryAdListener getAdListener() {
        return sAdListener;
    }

    public static FlurryAdSize getFetchedAdSize() {
        return sFetchedAdSize;
    }
}
