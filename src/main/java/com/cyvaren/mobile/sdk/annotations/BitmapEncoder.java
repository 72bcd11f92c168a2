/*
 * Contract for turning a bitmap into a compressed byte array.
 */
package com.cyvaren.mobile.sdk.annotations;

import android.graphics.Bitmap;

public interface BitmapEncoder {
    byte[] compress(Bitmap bitmap);
}
