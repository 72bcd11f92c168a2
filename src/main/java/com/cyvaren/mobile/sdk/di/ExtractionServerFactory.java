/*
 * Supplies CaptureSettingsCore by fetching a CaptureSettingsProvider and passing it through
 * SdkModule.provideCaptureSettings, which returns it unchanged. It does not call
 * SdkModule.getExtractionServer. The module and provider are set once in the constructor.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.config.CaptureSettingsProvider;
import com.cyvaren.mobile.sdk.presentercore.CaptureSettingsCore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExtractionServerFactory implements Provider<CaptureSettingsCore> {
    private final SdkModule module;

    private final Provider<CaptureSettingsProvider> provider;

    public ExtractionServerFactory(
            SdkModule module,
            Provider<CaptureSettingsProvider> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public CaptureSettingsCore get() {
        // Each call fetches a new value from the inner provider; nothing is stored between calls.
        return proxyProvideCaptureSettings(module, provider.get());
    }

    public static ExtractionServerFactory create(
            SdkModule module,
            Provider<CaptureSettingsProvider> provider) {
        return new ExtractionServerFactory(module, provider);
    }

    public static CaptureSettingsCore proxyProvideCaptureSettings(SdkModule instance,
                                                                  CaptureSettingsProvider impl) {
        return Preconditions.checkNotNullFromProvides(instance.provideCaptureSettings(impl));
    }
}
