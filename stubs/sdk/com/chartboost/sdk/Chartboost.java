// Stand-in for the Chartboost SDK (not served by Maven Central): no ad network. Caching asks the delegate and
// keeps the location; showing what is cached asks the delegate and shows it, else reports that it failed to load;
// back pressed dismisses and closes what is shown. The getters tell a test what the app set.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static String sAppId;
    private static String sAppSignature;
    private static ChartboostDelegate sDelegate;
    private static Activity sSessionActivity;
    private static boolean sShouldDisplayLoadingViewForMoreApps = true;
    private static Boolean sPassedAgeGate;
    private static final Set<String> sCachedInterstitials = new HashSet<String>();
    private static final Set<String> sCachedMoreApps = new HashSet<String>();
    /** What is shown: the location, and whether it is more apps. */
    private static String sShown;
    private static boolean sShownMoreApps;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sAppId = appId;
        sAppSignature = appSignature;
        sCachedInterstitials.clear();
        sCachedMoreApps.clear();
        sShown = null;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void setImpressionsUseActivities(boolean impressionsUseActivities) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
        sSessionActivity = activity;
    }

    public static boolean onBackPressed() {
        if (sShown == null) {
            return false;
        }
        String location = sShown;
        sShown = null;
        if (sShownMoreApps) {
            sDelegate.didDismissMoreApps(location);
            sDelegate.didCloseMoreApps(location);
        } else {
            sDelegate.didDismissInterstitial(location);
            sDelegate.didCloseInterstitial(location);
        }
        return true;
    }

    /**
     * Chartboost fetches the ad from its servers and reports the cache later; this stub counts the
     * location as cached at once whenever the delegate allows.
     */
    public static void cacheInterstitial(String location) {
        if (sDelegate.shouldRequestInterstitial(location)) {
            sCachedInterstitials.add(location);
            sDelegate.didCacheInterstitial(location);
        }
    }

    public static boolean hasInterstitial(String location) {
        return sCachedInterstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        if (!sCachedInterstitials.contains(location)) {
            sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
        } else if (sDelegate.shouldDisplayInterstitial(location)) {
            sCachedInterstitials.remove(location);
            sShown = location;
            sShownMoreApps = false;
            sDelegate.didDisplayInterstitial(location);
        }
    }

    public static void cacheMoreApps(String location) {
        if (sDelegate.shouldRequestMoreApps(location)) {
            sCachedMoreApps.add(location);
            sDelegate.didCacheMoreApps(location);
        }
    }

    public static void showMoreApps(String location) {
        if (!sCachedMoreApps.contains(location)) {
            sDelegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
        } else if (sDelegate.shouldDisplayMoreApps(location)) {
            sCachedMoreApps.remove(location);
            sShown = location;
            sShownMoreApps = true;
            sDelegate.didDisplayMoreApps(location);
        }
    }

    public static void setShouldDisplayLoadingViewForMoreApps(boolean shouldDisplay) {
        sShouldDisplayLoadingViewForMoreApps = shouldDisplay;
    }

    public static void didPassAgeGate(boolean passed) {
        sPassedAgeGate = passed;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getAppSignature() {
        return sAppSignature;
    }

    public static ChartboostDelegate getDelegate() {
        return sDelegate;
    }

    public static Activity getSessionActivity() {
        return sSessionActivity;
    }

    public static boolean getShouldDisplayLoadingViewForMoreApps() {
        return sShouldDisplayLoadingViewForMoreApps;
    }

    public static Boolean getPassedAgeGate() {
        return sPassedAgeGate;
    }
}
