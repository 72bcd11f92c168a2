/*
 * Supplies a LuminanceCalculator by taking an AverageLuminance from the wrapped provider. It
 * passes that object to SdkModule.provideFrameProcessor, which returns it unchanged, typed as the
 * calculator interface.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.analytics.AverageLuminance;
import com.cyvaren.mobile.sdk.luminance.LuminanceCalculator;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProcessorFactory implements Provider<LuminanceCalculator> {
    private final SdkModule module;

    private final Provider<AverageLuminance> provider;

    public ProcessorFactory(SdkModule module, Provider<AverageLuminance> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public LuminanceCalculator get() {
        // Calls provider.get() on every request; no instance is cached at this level.
        return proxyProvideFrameProcessor(module, provider.get());
    }

    public static ProcessorFactory create(SdkModule module, Provider<AverageLuminance> provider) {
        return new ProcessorFactory(module, provider);
    }

    public static LuminanceCalculator proxyProvideFrameProcessor(SdkModule instance,
                                                                 AverageLuminance impl) {
        return Preconditions.checkNotNullFromProvides(instance.provideFrameProcessor(impl));
    }
}
