package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Bitmap;

/**
 * A page image of the results with the light it was taken under.
 */
public class DocReaderBitmap {
    private final Bitmap bitmap;
    private final int lightType;

    public DocReaderBitmap(Bitmap bitmap, int lightType) {
        this.bitmap = bitmap;
        this.lightType = lightType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getLightType() {
        return lightType;
    }
}
