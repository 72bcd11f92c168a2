package com.cyvaren.kmc.kui.uicontrols;

/**
 * Told of each capture made by an ImageCaptureView or a capture experience.
 */
public interface ImageCapturedEventListener {
    void onImageCaptured(IImagesCaptured imagesCaptured);
}
