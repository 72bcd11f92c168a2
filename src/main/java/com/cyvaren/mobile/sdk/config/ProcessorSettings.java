package com.cyvaren.mobile.sdk.config;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.annotations.ImageProcessor2;

import javax.inject.Inject;

/**
 * The image processor SdkModule binds: a processing session holds the image's bitmap while it is
 * active; release lets go of it.
 */
public class ProcessorSettings implements ImageProcessor2 {
    @Inject
    public ProcessorSettings() {
    }

    @Override
    public ProcessingSession startProcessing(Image image) {
        return new Session(image == null ? null : image.getImageBitmap());
    }

    private static final class Session implements ProcessingSession {
        private Bitmap bitmap;
        private boolean active = true;

        Session(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public boolean isActive() {
            return active;
        }

        @Override
        public void setActive(boolean active) {
            this.active = active;
        }

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public void release() {
            active = false;
            bitmap = null;
        }
    }
}
