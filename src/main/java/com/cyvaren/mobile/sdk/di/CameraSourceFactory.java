/*
 * Supplies a CameraFrameSource by fetching a CameraFrameProvider and passing it to
 * CameraModule.provideCameraFrame. The static proxy method holds both the module call and the null
 * check, so code that already has a CameraFrameProvider can reuse it without a factory.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.camera.CameraFrameProvider;
import com.cyvaren.mobile.sdk.cameraapi.CameraFrameSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CameraSourceFactory implements Provider<CameraFrameSource> {
    private final CameraModule module;

    private final Provider<CameraFrameProvider> provider;

    public CameraSourceFactory(CameraModule module, Provider<CameraFrameProvider> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public CameraFrameSource get() {
        return proxyProvideCameraFrame(module, provider.get());
    }

    public static CameraSourceFactory create(CameraModule module,
                                             Provider<CameraFrameProvider> provider) {
        return new CameraSourceFactory(module, provider);
    }

    public static CameraFrameSource proxyProvideCameraFrame(CameraModule instance,
                                                            CameraFrameProvider impl) {
        // Throws NullPointerException if provideCameraFrame returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideCameraFrame(impl));
    }
}
