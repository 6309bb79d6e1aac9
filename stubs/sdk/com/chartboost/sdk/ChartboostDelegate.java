// Stand-in for the Chartboost SDK's ChartboostDelegate (not served by Maven Central): the events it reports.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public interface ChartboostDelegate {
    boolean shouldRequestInterstitial(String location);

    boolean shouldDisplayInterstitial(String location);

    void didCacheInterstitial(String location);

    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    void didDisplayInterstitial(String location);

    void didClickInterstitial(String location);

    void didDismissInterstitial(String location);

    void didCloseInterstitial(String location);

    boolean shouldRequestMoreApps(String location);

    boolean shouldDisplayMoreApps(String location);

    void didCacheMoreApps(String location);

    void didFailToLoadMoreApps(String location, CBError.CBImpressionError error);

    void didDisplayMoreApps(String location);

    void didClickMoreApps(String location);

    void didDismissMoreApps(String location);

    void didCloseMoreApps(String location);

    void didPauseClickForConfirmation();

    void didFailToRecordClick(String location, CBError.CBClickError error);
}
