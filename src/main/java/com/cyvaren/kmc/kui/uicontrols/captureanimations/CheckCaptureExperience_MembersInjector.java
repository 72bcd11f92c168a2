/*
 * Fills the injectable fields of a CheckCaptureExperience from three Dagger providers fixed at
 * construction. Each injectMembers call takes one value from each provider, sets the controller
 * and overlay view through the base experience's injector, then sets the check detector adapter.
 */
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.mobile.sdk.capture.CaptureController;
import com.cyvaren.mobile.sdk.detection2.CheckDetectorAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckCaptureExperience_MembersInjector implements MembersInjector<CheckCaptureExperience> {

    private final Provider<CaptureController> captureControllerProvider;
    private final Provider<IDocumentBaseOverlayView> overlayViewProvider;
    private final Provider<CheckDetectorAdapter> adapterProvider;

    public CheckCaptureExperience_MembersInjector(
            Provider<CaptureController> captureControllerProvider,
            Provider<IDocumentBaseOverlayView> overlayViewProvider,
            Provider<CheckDetectorAdapter> adapterProvider) {
        this.captureControllerProvider = captureControllerProvider;
        this.overlayViewProvider = overlayViewProvider;
        this.adapterProvider = adapterProvider;
    }

    /**
     * Only forwards to the constructor, so both ways of building the injector behave the same.
     */
    public static MembersInjector<CheckCaptureExperience> create(
            Provider<CaptureController> captureControllerProvider,
            Provider<IDocumentBaseOverlayView> overlayViewProvider,
            Provider<CheckDetectorAdapter> adapterProvider) {

        return new CheckCaptureExperience_MembersInjector(
                captureControllerProvider, overlayViewProvider, adapterProvider);
    }

    @Override
    public void injectMembers(CheckCaptureExperience instance) {
        // get() runs on every injection, so whether experiences share one controller or overlay
        // depends on the provider's scope.
        DocumentBaseCaptureExperience_MembersInjector.inject_captureController(instance,
                                                                               this.captureControllerProvider.get());
        DocumentBaseCaptureExperience_MembersInjector.inject_overlayViewInternal(instance,
                                                                                 this.overlayViewProvider.get());
        inject_adapter(instance, this.adapterProvider.get());
    }

    public static void inject_adapter(CheckCaptureExperience instance,
                                      CheckDetectorAdapter adapter) {
        // Assigns the field directly with no null check, which needs the field visible from this
        // package.
        instance.adapter = adapter;
    }
}
