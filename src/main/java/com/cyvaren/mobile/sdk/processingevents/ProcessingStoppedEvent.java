package com.cyvaren.mobile.sdk.processingevents;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

/** Processing ended: the operations run, the outcome and the output image (null on failure). */
public class ProcessingStoppedEvent {
    public final String processingInfo;
    public final ErrorInfo error;
    public final Image outputImage;

    public ProcessingStoppedEvent(String processingInfo, ErrorInfo error, Image outputImage) {
        this.processingInfo = processingInfo;
        this.error = error;
        this.outputImage = outputImage;
    }
}
