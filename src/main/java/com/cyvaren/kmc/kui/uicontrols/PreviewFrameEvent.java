package com.cyvaren.kmc.kui.uicontrols;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import java.io.ByteArrayOutputStream;

/**
 * One camera preview frame: the NV21 bytes, their size, the rotation that shows the frame upright
 * and the rotation that shows it in landscape.
 */
public class PreviewFrameEvent {
    private final byte[] data;
    private final int width;
    private final int height;
    private final int rotation;
    private final int rotationLandscape;
    private Bitmap bitmapLandscape;

    public PreviewFrameEvent(byte[] data, int width, int height, int rotation, int rotationLandscape) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.rotationLandscape = rotationLandscape;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getRotationLandscape() {
        return rotationLandscape;
    }

    /** The frame decoded and turned by the landscape rotation; made once, on first use. */
    public synchronized Bitmap getBitmapLandscape() {
        if (bitmapLandscape == null) {
            YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            yuv.compressToJpeg(new Rect(0, 0, width, height), 90, out);
            byte[] jpeg = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (bitmap != null && rotationLandscape % 360 != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationLandscape);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            bitmapLandscape = bitmap;
        }
        return bitmapLandscape;
    }
}
