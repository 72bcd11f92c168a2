/*
 * Supplies IVideoResourceProvider by fetching a VideoResourceProviderImpl from its provider and
 * passing it to CameraModule.provideVideoResourceProvider. SdkModule.selectVideoSource configures
 * an object of the type this class supplies, setting its file name and storage type.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk._internal.camera.IVideoResourceProvider;
import com.cyvaren.mobile.sdk.camera.VideoResourceProviderImpl;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoResourceFactory implements Provider<IVideoResourceProvider> {
    private final CameraModule module;

    private final Provider<VideoResourceProviderImpl> provider;

    public VideoResourceFactory(CameraModule module, Provider<VideoResourceProviderImpl> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public IVideoResourceProvider get() {
        return proxyProvideVideoResourceProvider(module, provider.get());
    }

    public static VideoResourceFactory create(CameraModule module,
                                              Provider<VideoResourceProviderImpl> provider) {
        return new VideoResourceFactory(module, provider);
    }

    public static IVideoResourceProvider proxyProvideVideoResourceProvider(CameraModule instance,
                                                                           VideoResourceProviderImpl impl) {
        // Throws NullPointerException instead of returning null when the module method yields
        // null.
        return Preconditions.checkNotNullFromProvides(instance.provideVideoResourceProvider(impl));
    }
}
