/*
 * Encodes a Bitmap to bytes by copying its pixels into an int array and handing them, with the
 * dimensions, to an injected PixelConverter.
 */
package com.cyvaren.mobile.sdk.config;

import android.graphics.Bitmap;

import com.cyvaren.mobile.sdk.annotations.BitmapEncoder;
import com.cyvaren.mobile.sdk.annotations.PixelConverter;

import javax.inject.Inject;

public class BitmapByteConverter implements BitmapEncoder
{
    private final PixelConverter imageConverter;

    @Override
    public byte[] compress(Bitmap bitmap)
    {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Offset 0 and a stride equal to width pack the rows back to back, one ARGB int per pixel.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return imageConverter.convertPixels(pixels, width, height);
    }

    @Inject
    public BitmapByteConverter(PixelConverter converter)
    {
        imageConverter = converter;
    }
}
