// Stand-in for Flurry's FlurryAdSize (Maven Central's Flurry has no such API).
package com.flurry.android;

public enum FlurryAdSize {
    BANNER_TOP,
    BANNER_BOTTOM,
    FULLSCREEN
}
