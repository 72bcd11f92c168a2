/*
 * Turns an ImageCaptureView from viewProvider into a CaptureView through
 * SdkModule.provideImageCaptureView and exposes that as a Provider; the static proxy does the same
 * for a view already in hand.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.mobile.sdk.cameraapi.CaptureView;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CaptureViewFactory implements Provider<CaptureView> {
    private final SdkModule module;
    private final Provider<ImageCaptureView> viewProvider;

    public CaptureViewFactory(SdkModule module, Provider<ImageCaptureView> viewProvider) {
        this.module = module;
        this.viewProvider = viewProvider;
    }

    @Override
    public CaptureView get() {
        // A null from the module throws NullPointerException via checkNotNullFromProvides rather
        // than reaching the caller; each call fetches a view anew from viewProvider.
        return (CaptureView) Preconditions.checkNotNullFromProvides(this.module.provideImageCaptureView(this.viewProvider.get()));
    }

    public static CaptureViewFactory create(SdkModule module, Provider<ImageCaptureView> viewProvider) {
        return new CaptureViewFactory(module, viewProvider);
    }

    public static CaptureView proxyProvideCaptureView(SdkModule instance, ImageCaptureView view) {
        return (CaptureView) Preconditions.checkNotNullFromProvides(instance.provideImageCaptureView(view));
    }
}
