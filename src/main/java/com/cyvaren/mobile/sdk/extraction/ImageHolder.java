/*
 * Bundles an image and an optional front image with two processing sessions; release frees
 * whichever sessions are set and skips null ones.
 */
package com.cyvaren.mobile.sdk.extraction;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.processing.ProcessingEngine;

public class ImageHolder {
    public Image image;
    public Image frontImage;
    public ProcessingEngine.ProcessingSession frontResult;
    public ProcessingEngine.ProcessingSession backResult;

    public ImageHolder(Image image) {
        this.image = image;
    }

    public void release() {
        if (frontResult != null) {
            frontResult.release();
        }
        if (backResult != null) {
            backResult.release();
        }
    }

}
