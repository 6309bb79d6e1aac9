/*
 * Declares one private native method that takes a library name and returns a string array.
 */
package com.drarovex;

public class Library {
    private native String[] resolveLinkages(String libName);
}
