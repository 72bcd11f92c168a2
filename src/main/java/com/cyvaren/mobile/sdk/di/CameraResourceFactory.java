/*
 * Produces a CameraResource from a CameraConfig. The get method fetches the config from the
 * wrapped provider and hands it to CameraModule.provideCameraConfig through the static proxy
 * method.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.camera.CameraConfig;
import com.cyvaren.mobile.sdk.cameraapi.CameraResource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CameraResourceFactory implements Provider<CameraResource> {
    private final CameraModule module;

    private final Provider<CameraConfig> provider;

    public CameraResourceFactory(CameraModule module, Provider<CameraConfig> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public CameraResource get() {
        // Calls provider.get() afresh every time; no result is cached here, so sharing is up to
        // the inner provider.
        return proxyProvideCameraConfig(module, provider.get());
    }

    public static CameraResourceFactory create(CameraModule module, Provider<CameraConfig> provider) {
        return new CameraResourceFactory(module, provider);
    }

    public static CameraResource proxyProvideCameraConfig(CameraModule instance,
                                                          CameraConfig impl) {
        return Preconditions.checkNotNullFromProvides(instance.provideCameraConfig(impl));
    }
}
