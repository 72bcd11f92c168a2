package com.cyvaren.mobile.sdk.tracking;

import android.graphics.Bitmap;

/** A tracking frame that holds a bitmap. */
public class BitmapFrame extends TrackingFrame {
    private final Bitmap bitmap;

    public BitmapFrame(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
