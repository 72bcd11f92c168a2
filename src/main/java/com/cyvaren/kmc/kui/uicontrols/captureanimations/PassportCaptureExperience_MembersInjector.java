/*
 * Fills the injected fields of a PassportCaptureExperience after it has been built. injectMembers
 * first sets the capture controller and overlay view through the static helpers of
 * DocumentBaseCaptureExperience_MembersInjector, then sets the passport adapter itself, reading
 * each of the three providers once per call.
 */
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.mobile.sdk.detection2.PassportDetectorAdapter;
import com.cyvaren.mobile.sdk.capture.CaptureController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PassportCaptureExperience_MembersInjector implements MembersInjector<PassportCaptureExperience> {
    private final Provider<CaptureController> captureControllerProvider;
    /**
     * Typed as the IDocumentBaseOverlayView interface, so any implementation bound to that
     * interface is accepted.
     */
    private final Provider<IDocumentBaseOverlayView> overlayViewProvider;
    private final Provider<PassportDetectorAdapter> adapterProvider;

    @Override
    public void injectMembers(PassportCaptureExperience instance) {
        // The fields declared in the base class are set before the subclass's own adapter field.
        DocumentBaseCaptureExperience_MembersInjector.inject_captureController(instance,
                captureControllerProvider.get());
        DocumentBaseCaptureExperience_MembersInjector.inject_overlayViewInternal(instance,
                overlayViewProvider.get());
        inject_adapter(instance, adapterProvider.get());
    }

    public PassportCaptureExperience_MembersInjector(Provider<CaptureController> captureControllerProvider,
            Provider<IDocumentBaseOverlayView> overlayViewProvider,
            Provider<PassportDetectorAdapter> adapterProvider) {
        this.captureControllerProvider = captureControllerProvider;
        this.overlayViewProvider = overlayViewProvider;
        this.adapterProvider = adapterProvider;
    }

    public static MembersInjector<PassportCaptureExperience> create(Provider<CaptureController> captureControllerProvider,
            Provider<IDocumentBaseOverlayView> overlayViewProvider,
            Provider<PassportDetectorAdapter> adapterProvider) {
        return new PassportCaptureExperience_MembersInjector(captureControllerProvider, overlayViewProvider,
                adapterProvider);
    }

    /**
     * Writes the field directly, so the adapter field must be visible from this package; a null is
     * stored as given.
     */
    public static void inject_adapter(PassportCaptureExperience instance, PassportDetectorAdapter adapter) {
        instance.adapter = adapter;
    }
}
