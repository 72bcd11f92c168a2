/*
 * Stand-in for com.gemalto.jp2.JP2Decoder (jp2-android, a JPEG 2000 decoder over native OpenJPEG),
 * not served by the registry. It decodes nothing: decode() returns null, as the real decoder does
 * for data it cannot read, so a JPEG 2000 face image comes out without pixels.
 */
package com.gemalto.jp2;

import android.graphics.Bitmap;

public class JP2Decoder {
    private final byte[] data;

    public JP2Decoder(byte[] data) {
        this.data = data;
    }

    public Bitmap decode() {
        return null;
    }
}
