/*
 * Supplies a ScannerCore built by SdkModule.provideScannerCore from the DetectorConfig that
 * detectorProvider returns, with a static variant for a config already at hand.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.detector.DetectorConfig;
import com.cyvaren.mobile.sdk.core.ScannerCore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ScannerFactory implements Provider<ScannerCore> {
    private final SdkModule module;
    private final Provider<DetectorConfig> detectorProvider;

    public ScannerFactory(SdkModule module, Provider<DetectorConfig> detectorProvider) {
        this.module = module;
        this.detectorProvider = detectorProvider;
    }

    @Override
    public ScannerCore get() {
        // Per call, the config is looked up and the module invoked; a null ScannerCore is turned
        // into a NullPointerException rather than returned.
        return (ScannerCore) Preconditions.checkNotNullFromProvides(this.module.provideScannerCore(this.detectorProvider.get()));
    }

    public static ScannerFactory create(SdkModule module, Provider<DetectorConfig> detectorProvider) {
        return new ScannerFactory(module, detectorProvider);
    }

    public static ScannerCore proxyProvideScannerCore(SdkModule instance, DetectorConfig config) {
        return (ScannerCore) Preconditions.checkNotNullFromProvides(instance.provideScannerCore(config));
    }
}
