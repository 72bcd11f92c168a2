/*
 * Stand-in for com.cyvaren.android.abc.xvrs.XVrsImage, an image held by the vendor's native XVrs
 * library (JNI object). The native library ships with the vendor's SDK only and is not served by
 * any registry: every call throws UnsupportedOperationException.
 */
package com.cyvaren.android.abc.xvrs;

import android.graphics.Bitmap;

public class XVrsImage {
    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("the native XVrs library is not available");
    }

    public XVrsImage(Bitmap bitmap) {
        throw unavailable();
    }

    public Bitmap toBitmap() {
        throw unavailable();
    }

    public void dispose() {
    }
}
