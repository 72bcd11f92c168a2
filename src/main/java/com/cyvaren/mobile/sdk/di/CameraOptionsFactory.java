/*
 * Supplies the ResourceDecoder type. It pulls a ResourceDecoderSource from its provider and passes
 * it through SdkModule.provideResourceDecoder, which returns that same object. The module and the
 * provider are both fixed at construction.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.config.ResourceDecoderSource;
import com.cyvaren.mobile.sdk.annotations.ResourceDecoder;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CameraOptionsFactory implements Provider<ResourceDecoder> {
    private final SdkModule module;

    private final Provider<ResourceDecoderSource> provider;

    public CameraOptionsFactory(SdkModule module, Provider<ResourceDecoderSource> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public ResourceDecoder get() {
        return proxyProvideCameraOptions(module, provider.get());
    }

    public static CameraOptionsFactory create(SdkModule module, Provider<ResourceDecoderSource> provider) {
        return new CameraOptionsFactory(module, provider);
    }

    public static ResourceDecoder proxyProvideCameraOptions(SdkModule instance,
                                                            ResourceDecoderSource impl) {
        // A null from the module is rejected with NullPointerException, so get never returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideResourceDecoder(impl));
    }
}
