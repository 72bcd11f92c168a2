/*
 * Stand-in for com.cyvaren.android.abc.vrs.VrsImage, an image held by the vendor's native VRS image
 * library (JNI object). The native library ships with the vendor's SDK only and is not served by any
 * registry: loading an image throws UnsupportedOperationException.
 */
package com.cyvaren.android.abc.vrs;

import android.graphics.Bitmap;

public class VrsImage {
    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("the native VRS image library is not available");
    }

    public void fromBitmap(Bitmap bitmap) {
        throw unavailable();
    }

    public void fromFile(String path) {
        throw unavailable();
    }

    public long getLastReturnCode() {
        throw unavailable();
    }

    public long getPtr() {
        throw unavailable();
    }

    public void dispose() {
    }
}
