/*
 * Adapts SdkModule.provideCaptureController to the javax.inject Provider interface: get() pulls an
 * EngineConfig from engineProvider, hands it to the module and rejects a null result.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.capture.CaptureController;
import com.cyvaren.mobile.sdk.core.EngineConfig;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Despite its name, this class provides a CaptureController. SdkModule.provideCaptureController builds it
 * from an EngineConfig.
 */
public final class AnalyzerFactory implements Provider<CaptureController> {
    private final SdkModule module;
    private final Provider<EngineConfig> engineProvider;

    public AnalyzerFactory(SdkModule module, Provider<EngineConfig> engineProvider) {
        this.module = module;
        this.engineProvider = engineProvider;
    }

    @Override
    public CaptureController get() {
        // Both the config lookup and the module call run again on every get(); this class keeps no
        // instance, so any reuse depends on engineProvider or the module.
        return (CaptureController) Preconditions.checkNotNullFromProvides(this.module.provideCaptureController(this.engineProvider.get()));
    }

    public static AnalyzerFactory create(SdkModule module, Provider<EngineConfig> engineProvider) {
        return new AnalyzerFactory(module, engineProvider);
    }

    /**
     * Same null check as get(), for callers that already hold an EngineConfig and need no
     * Provider.
     */
    public static CaptureController proxyProvideCaptureController(SdkModule instance, EngineConfig config) {
        return (CaptureController) Preconditions.checkNotNullFromProvides(instance.provideCaptureController(config));
    }
}
