package com.cyvaren.mobile.sdk._internal.impl.event;

import android.graphics.Bitmap;
import com.cyvaren.kmc.ken.engines.data.Image;

/** A picture was captured. */
public class ImageCapturedBusEvent {
    public final Bitmap bitmap;
    public final Image image;

    public ImageCapturedBusEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.image = new Image(bitmap);
    }
}
