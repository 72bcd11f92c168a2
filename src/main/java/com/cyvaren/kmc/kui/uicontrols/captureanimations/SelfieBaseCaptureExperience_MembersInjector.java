package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.mobile.sdk.controller.SelfieCaptureController;
import com.cyvaren.mobile.sdk.overlay.ProviderModule;

/** Injects the members every selfie capture experience has. */
public final class SelfieBaseCaptureExperience_MembersInjector {
    private SelfieBaseCaptureExperience_MembersInjector() {
    }

    public static void inject_captureController(SelfieBaseCaptureExperience instance,
                                                SelfieCaptureController captureController) {
        instance.captureController = captureController;
    }

    public static void inject_overlayViewInternal(SelfieBaseCaptureExperience instance,
                                                  ProviderModule overlayView) {
        instance.overlayViewInternal = overlayView;
    }
}
