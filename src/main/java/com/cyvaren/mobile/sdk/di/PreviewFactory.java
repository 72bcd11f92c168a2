/*
 * Supplies a PreviewView by fetching PreviewSettings from its provider and passing them to
 * CameraModule.provideCameraPreview through the static proxy method.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.camera.PreviewSettings;
import com.cyvaren.mobile.sdk.cameraapi.PreviewView;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreviewFactory implements Provider<PreviewView> {
    private final CameraModule module;

    private final Provider<PreviewSettings> provider;

    public PreviewFactory(CameraModule module, Provider<PreviewSettings> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public PreviewView get() {
        return proxyProvideCameraPreview(module, provider.get());
    }

    public static PreviewFactory create(CameraModule module, Provider<PreviewSettings> provider) {
        return new PreviewFactory(module, provider);
    }

    public static PreviewView proxyProvideCameraPreview(CameraModule instance,
                                                        PreviewSettings impl) {
        // checkNotNullFromProvides throws NullPointerException when the module returns null, so
        // callers of get never see null.
        return Preconditions.checkNotNullFromProvides(instance.provideCameraPreview(impl));
    }
}
