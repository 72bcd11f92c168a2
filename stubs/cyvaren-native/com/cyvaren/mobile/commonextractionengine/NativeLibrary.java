/*
 * Stand-in for com.cyvaren.mobile.commonextractionengine.NativeLibrary, which loads the vendor's
 * native extraction engine libraries. They ship with the vendor's SDK only and are not served by any
 * registry: load throws UnsatisfiedLinkError, as loading a missing library does.
 */
package com.cyvaren.mobile.commonextractionengine;

public final class NativeLibrary {
    private NativeLibrary() {
    }

    public static void load() {
        throw new UnsatisfiedLinkError("the native extraction engine libraries are not available");
    }
}
