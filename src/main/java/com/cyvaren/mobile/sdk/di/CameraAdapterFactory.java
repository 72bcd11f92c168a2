/*
 * Turns a CameraSettingsHolder from the wrapped provider into a CameraResource through
 * CameraModule.provideCameraSettings. The get method, the static create method and the static
 * proxy method all lead to that one module call.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.camera.CameraSettingsHolder;
import com.cyvaren.mobile.sdk.cameraapi.CameraResource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CameraAdapterFactory implements Provider<CameraResource> {
    private final CameraModule module;

    private final Provider<CameraSettingsHolder> provider;

    public CameraAdapterFactory(CameraModule module, Provider<CameraSettingsHolder> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public CameraResource get() {
        return proxyProvideCameraSettings(module, provider.get());
    }

    public static CameraAdapterFactory create(CameraModule module,
                                              Provider<CameraSettingsHolder> provider) {
        return new CameraAdapterFactory(module, provider);
    }

    public static CameraResource proxyProvideCameraSettings(CameraModule instance,
                                                            CameraSettingsHolder impl) {
        // A null result from the module method makes checkNotNullFromProvides throw
        // NullPointerException instead of returning null.
        return Preconditions.checkNotNullFromProvides(instance.provideCameraSettings(impl));
    }
}
