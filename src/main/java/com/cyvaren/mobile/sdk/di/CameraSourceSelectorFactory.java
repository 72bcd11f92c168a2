/*
 * Supplies an ActiveCameraSource by taking a PreviewController from its provider and passing it to
 * SdkModule.provideCameraSource. That method returns the controller itself, typed as
 * ActiveCameraSource. Which PreviewController arrives depends only on the provider wired in at
 * construction.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.cameraapi.ActiveCameraSource;
import com.cyvaren.mobile.sdk.cameraapi.PreviewController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CameraSourceSelectorFactory implements Provider<ActiveCameraSource> {
    private final SdkModule module;

    private final Provider<PreviewController> provider;

    public CameraSourceSelectorFactory(SdkModule module,
                                       Provider<PreviewController> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public ActiveCameraSource get() {
        return proxyProvideCameraSource(module, provider.get());
    }

    public static CameraSourceSelectorFactory create(SdkModule module,
                                                     Provider<PreviewController> provider) {
        return new CameraSourceSelectorFactory(module, provider);
    }

    public static ActiveCameraSource proxyProvideCameraSource(SdkModule instance,
                                                              PreviewController impl) {
        // SdkModule.provideCameraSource returns its argument unchanged, so this
        // NullPointerException fires exactly when the provider yields a null controller.
        return Preconditions.checkNotNullFromProvides(instance.provideCameraSource(impl));
    }
}
