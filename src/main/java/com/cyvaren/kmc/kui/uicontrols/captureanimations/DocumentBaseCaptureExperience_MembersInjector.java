package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.mobile.sdk.capture.CaptureController;

/** Injects the members every document capture experience has. */
public final class DocumentBaseCaptureExperience_MembersInjector {
    private DocumentBaseCaptureExperience_MembersInjector() {
    }

    public static void inject_captureController(DocumentBaseCaptureExperience instance,
                                                CaptureController captureController) {
        instance.captureController = captureController;
    }

    public static void inject_overlayViewInternal(DocumentBaseCaptureExperience instance,
                                                  IDocumentBaseOverlayView overlayView) {
        instance.overlayViewInternal = overlayView;
    }
}
