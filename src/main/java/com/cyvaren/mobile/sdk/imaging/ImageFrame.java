/*
 * An image frame with its rotation and size that can be turned into raw bytes, a Bitmap, an ML Kit
 * InputImage or a VrsImage.
 */
package com.cyvaren.mobile.sdk.imaging;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;
import com.cyvaren.android.abc.vrs.VrsImage;

public interface ImageFrame {

    int getRotation();

    byte[] toBytes();

    VrsImage toVrsImage();

    Bitmap toBitmap();

    InputImage toInputImage();

    int getWidth();

    int getHeight();
}
