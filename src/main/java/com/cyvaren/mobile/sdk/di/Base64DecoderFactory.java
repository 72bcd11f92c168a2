/*
 * Supplies an IBase64ImageDecoder on request. It takes a config Base64ImageDecoder from the
 * wrapped provider and hands it to SdkModule.provideBase64ImageDecoder. The static create method
 * builds a factory object. The static proxy method runs the same module call with an instance the
 * caller already holds.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk._internal.impl.IBase64ImageDecoder;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class Base64DecoderFactory implements Provider<IBase64ImageDecoder> {
    private final SdkModule module;

    private final Provider<com.cyvaren.mobile.sdk.config.Base64ImageDecoder> provider;

    public Base64DecoderFactory(SdkModule module,
                                Provider<com.cyvaren.mobile.sdk.config.Base64ImageDecoder> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public IBase64ImageDecoder get() {
        // Each call asks the inner provider again, so whether instances are shared depends on that
        // provider, not on this class.
        return proxyProvideBase64ImageDecoder(module, provider.get());
    }

    public static Base64DecoderFactory create(SdkModule module,
                                              Provider<com.cyvaren.mobile.sdk.config.Base64ImageDecoder> provider) {
        return new Base64DecoderFactory(module, provider);
    }

    public static IBase64ImageDecoder proxyProvideBase64ImageDecoder(SdkModule instance,
                                                                     com.cyvaren.mobile.sdk.config.Base64ImageDecoder impl) {
        return Preconditions.checkNotNullFromProvides(instance.provideBase64ImageDecoder(impl));
    }
}
