package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.mobile.sdk.capture.DetectionStatus;

/** The overlay of a document capture experience: shows the detection state of the last frame. */
public interface IDocumentBaseOverlayView {
    void showDetection(DetectionStatus status);
}
