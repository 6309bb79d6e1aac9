// Stand-in for the Chartboost SDK's CBError (not served by Maven Central): the errors that the stand-in reports.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }

    public enum CBClickError {
        URI_INVALID
    }
}
