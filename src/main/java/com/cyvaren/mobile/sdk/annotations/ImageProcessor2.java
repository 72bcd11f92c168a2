/*
 * Contract that starts processing an image and returns a session exposing the resulting bitmap, an
 * active flag that callers can read and set, and a release step.
 */
package com.cyvaren.mobile.sdk.annotations;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.Image;

public interface ImageProcessor2 {

    interface ProcessingSession {
        boolean isActive();
        void setActive(boolean active);
        Bitmap getBitmap();
        void release();
    }

    ProcessingSession startProcessing(Image image);
}
