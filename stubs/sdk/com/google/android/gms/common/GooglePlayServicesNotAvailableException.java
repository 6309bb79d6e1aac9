// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (not served by Maven Central).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
