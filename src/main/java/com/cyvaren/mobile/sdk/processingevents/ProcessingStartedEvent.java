package com.cyvaren.mobile.sdk.processingevents;

import com.cyvaren.kmc.ken.engines.data.Image;

/** Processing of an image started. */
public class ProcessingStartedEvent {
    public final Image image;

    public ProcessingStartedEvent(Image image) {
        this.image = image;
    }
}
