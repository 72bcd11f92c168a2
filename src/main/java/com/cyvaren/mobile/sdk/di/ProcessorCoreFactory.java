/*
 * Adapts one SdkModule method to the Provider interface: a SdkModule.CameraSizeCreator is fetched,
 * handed to the module, and the result is null-checked before return.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.cameraapi.ProcessorCore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides a ProcessorCore from SdkModule.provideCameraOptions, using a CameraSizeCreator
 * provider.
 */
public final class ProcessorCoreFactory implements Provider<ProcessorCore> {
    private final SdkModule module;
    /**
     * Yields the SdkModule.CameraSizeCreator passed to provideCameraOptions on each get().
     */
    private final Provider<SdkModule.CameraSizeCreator> configProvider;

    public ProcessorCoreFactory(SdkModule module, Provider<SdkModule.CameraSizeCreator> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    @Override
    public ProcessorCore get() {
        // No result is kept, so every get() repeats the lookup and module call; a null from
        // provideCameraOptions throws NullPointerException.
        return (ProcessorCore) Preconditions.checkNotNullFromProvides(this.module.provideCameraOptions(this.configProvider.get()));
    }

    public static ProcessorCoreFactory create(SdkModule module, Provider<SdkModule.CameraSizeCreator> configProvider) {
        return new ProcessorCoreFactory(module, configProvider);
    }

    /**
     * Static route for a CameraSizeCreator already in hand, with the same check.
     */
    public static ProcessorCore proxyProvideProcessorCore(SdkModule instance, SdkModule.CameraSizeCreator config) {
        return (ProcessorCore) Preconditions.checkNotNullFromProvides(instance.provideCameraOptions(config));
    }
}
