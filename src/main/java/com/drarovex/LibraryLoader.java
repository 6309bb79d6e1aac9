/*
 * Exposes three static native entry points: two with no arguments and one taking a key/value
 * string pair.
 */
package com.drarovex;

public class LibraryLoader {
    public native static void init();
    public native static void debugWait();
    public native static void setenv(String key, String value);
}
