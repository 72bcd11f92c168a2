/*
 * Maps an OverlayPresenter from overlayProvider to an IOverlayView through
 * SdkModule.provideOverlayView, offered both as a Provider and as a static call taking the
 * presenter directly.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk._internal.view.IOverlayView;
import com.cyvaren.mobile.sdk.presenter.OverlayPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OverlayViewFactory implements Provider<IOverlayView> {
    private final SdkModule module;
    private final Provider<OverlayPresenter> overlayProvider;

    public OverlayViewFactory(SdkModule module, Provider<OverlayPresenter> overlayProvider) {
        this.module = module;
        this.overlayProvider = overlayProvider;
    }

    @Override
    public IOverlayView get() {
        // The presenter is fetched first, then passed to the module; the result is rejected with
        // NullPointerException if null, and nothing is cached between calls.
        return (IOverlayView) Preconditions.checkNotNullFromProvides(this.module.provideOverlayView(this.overlayProvider.get()));
    }

    public static OverlayViewFactory create(SdkModule module, Provider<OverlayPresenter> overlayProvider) {
        return new OverlayViewFactory(module, overlayProvider);
    }

    public static IOverlayView proxyProvideOverlayView(SdkModule instance, OverlayPresenter overlay) {
        return (IOverlayView) Preconditions.checkNotNullFromProvides(instance.provideOverlayView(overlay));
    }
}
