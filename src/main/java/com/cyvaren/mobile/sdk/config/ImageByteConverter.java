package com.cyvaren.mobile.sdk.config;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.IImageToByteArray;

import java.io.ByteArrayOutputStream;

import javax.inject.Inject;

/** Turns an image into the JPEG bytes sent for extraction; an image without a bitmap gives none. */
public class ImageByteConverter implements IImageToByteArray {
    static final int JPEG_QUALITY = 90;

    @Inject
    public ImageByteConverter() {
    }

    @Override
    public byte[] convert(Image image) {
        Bitmap bitmap = image == null ? null : image.getImageBitmap();
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }
}
