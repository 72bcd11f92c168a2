/*
 * Exposes a CameraControllerImpl as the CameraUiController type. The get method pulls the
 * implementation from the wrapped provider and returns what SdkModule.provideCameraController
 * gives back, which is that same object.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.camera.CameraControllerImpl;
import com.cyvaren.mobile.sdk.cameraapi.CameraUiController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CameraViewFactory implements Provider<CameraUiController> {
    private final SdkModule module;

    private final Provider<CameraControllerImpl> provider;

    public CameraViewFactory(SdkModule module, Provider<CameraControllerImpl> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public CameraUiController get() {
        return proxyProvideCameraController(module, provider.get());
    }

    public static CameraViewFactory create(SdkModule module, Provider<CameraControllerImpl> provider) {
        return new CameraViewFactory(module, provider);
    }

    public static CameraUiController proxyProvideCameraController(SdkModule instance,
                                                                  CameraControllerImpl impl) {
        // The module returns its argument unchanged, so this check fails exactly when the provider
        // yields null.
        return Preconditions.checkNotNullFromProvides(instance.provideCameraController(impl));
    }
}
