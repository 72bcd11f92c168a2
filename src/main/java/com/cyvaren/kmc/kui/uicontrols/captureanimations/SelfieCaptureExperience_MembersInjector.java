/*
 * Fills the injected fields of a SelfieCaptureExperience. It sets the capture controller and
 * overlay view through SelfieBaseCaptureExperience_MembersInjector, then sets the face detector
 * directly. Every injectMembers call reads all three providers again.
 */
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.mobile.sdk._internal.detection.IFaceDetector;
import com.cyvaren.mobile.sdk.controller.SelfieCaptureController;
import com.cyvaren.mobile.sdk.overlay.ProviderModule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelfieCaptureExperience_MembersInjector implements MembersInjector<SelfieCaptureExperience> {
    private final Provider<SelfieCaptureController> captureControllerProvider;
    /**
     * Named overlayViewProvider but typed ProviderModule; its value is passed to
     * inject_overlayViewInternal.
     */
    private final Provider<ProviderModule> overlayViewProvider;
    private final Provider<IFaceDetector> detectorProvider;

    @Override
    public void injectMembers(SelfieCaptureExperience instance) {
        SelfieBaseCaptureExperience_MembersInjector.inject_captureController(instance,
                captureControllerProvider.get());
        SelfieBaseCaptureExperience_MembersInjector.inject_overlayViewInternal(instance,
                overlayViewProvider.get());
        // The selfie constructor passes detector to its detection helper right after its
        // injectMembers call, so this field has to be set by that call.
        inject_detector(instance, detectorProvider.get());
    }

    public SelfieCaptureExperience_MembersInjector(
            Provider<SelfieCaptureController> captureControllerProvider,
            Provider<ProviderModule> overlayViewProvider,
            Provider<IFaceDetector> detectorProvider) {
        this.captureControllerProvider = captureControllerProvider;
        this.overlayViewProvider = overlayViewProvider;
        this.detectorProvider = detectorProvider;
    }

    public static MembersInjector<SelfieCaptureExperience> create(
            Provider<SelfieCaptureController> captureControllerProvider,
            Provider<ProviderModule> overlayViewProvider,
            Provider<IFaceDetector> detectorProvider) {
        return new SelfieCaptureExperience_MembersInjector(captureControllerProvider,
                overlayViewProvider, detectorProvider);
    }

    /**
     * Writes the field directly; a null is stored as given.
     */
    public static void inject_detector(SelfieCaptureExperience instance, IFaceDetector detector) {
        instance.detector = detector;
    }
}
