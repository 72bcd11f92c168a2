package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.annotations.ImageProcessor2;

/** The image processor of an ID side; its sessions are kept per side in an ImageHolder. */
public interface ProcessingEngine extends ImageProcessor2 {

    /** A processing session of this engine. */
    interface ProcessingSession extends ImageProcessor2.ProcessingSession {
    }

    @Override
    ProcessingSession startProcessing(Image image);
}
