// Stand-in for Google Play services' GooglePlayServicesRepairableException (not served by Maven Central).
package com.google.android.gms.common;

/**
 * Unlike Play services', it carries no status code or intent.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
