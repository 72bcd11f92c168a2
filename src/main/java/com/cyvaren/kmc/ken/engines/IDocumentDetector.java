package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;

/**
 * A document detector: finds the document in a bitmap or in a raw (NV21) preview frame, using the
 * given settings. destroy releases the detector.
 */
public interface IDocumentDetector<S, R> {
    R detect(S settings, Bitmap bitmap);

    R detect(S settings, byte[] data, int width, int height);

    void destroy();
}
