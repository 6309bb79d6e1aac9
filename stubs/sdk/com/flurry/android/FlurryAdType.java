// Stand-in for Flurry's FlurryAdType (Maven Central's Flurry has no such API).
package com.flurry.android;

public enum FlurryAdType {
    BANNER,
    FULLSCREEN
}
