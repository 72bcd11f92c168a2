package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.kui.uicontrols.PreviewFrameEvent;
import com.cyvaren.mobile.sdk.capture.CaptureController;
import com.cyvaren.mobile.sdk.capture.DetectionStatus;
import com.cyvaren.mobile.sdk.capture.Detector;

/**
 * The base of the document capture experiences (cheque, passport): a detector adapter looks at each
 * preview frame, the overlay shows what it found, and the capture controller hears of settings
 * changes. Subclasses give the adapter.
 */
public abstract class DocumentBaseCaptureExperience {
    CaptureController captureController;
    IDocumentBaseOverlayView overlayViewInternal;

    protected abstract Detector getDetector();

    /** Runs detection on a preview frame and shows the result; true when a capture may be taken. */
    public boolean onPreviewFrame(PreviewFrameEvent event, boolean strictOrientation) {
        Detector detector = getDetector();
        detector.setListener(captureController);
        DetectionStatus status = detector.detect(event);
        if (overlayViewInternal != null) {
            overlayViewInternal.showDetection(status);
        }
        return status.isAutoCaptureReady(strictOrientation);
    }

    public void destroy() {
        getDetector().destroy();
    }
}
