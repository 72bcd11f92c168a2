package com.cyvaren.mobile.sdk._internal.impl.event;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import com.cyvaren.mobile.sdk.config.PreviewState;
import java.io.ByteArrayOutputStream;

/** A preview frame (NV21) is ready, with its size, the rotation that shows it upright and the preview state. */
public class PreviewImageReadyBusEvent {
    public final byte[] imageData;
    public final int width;
    public final int height;
    public final int rotation;
    public final PreviewState state;

    public PreviewImageReadyBusEvent(byte[] imageData, int width, int height, int rotation, PreviewState state) {
        this.imageData = imageData;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.state = state;
    }

    /** The frame decoded to a bitmap; turned upright when rotate is set. */
    public Bitmap getBitmap(boolean rotate) {
        YuvImage yuv = new YuvImage(imageData, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuv.compressToJpeg(new Rect(0, 0, width, height), 90, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (rotate && bitmap != null && rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
