/*
 * Supplies CaptureSessionCore from a CaptureSession. The get method fetches the session from the
 * wrapped provider and passes it to SdkModule.provideCaptureSession. It does not call
 * SdkModule.provideKtaService.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.presenter.CaptureSession;
import com.cyvaren.mobile.sdk.presentercore.CaptureSessionCore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KtaServiceFactory implements Provider<CaptureSessionCore> {
    private final SdkModule module;

    private final Provider<CaptureSession> provider;

    public KtaServiceFactory(SdkModule module, Provider<CaptureSession> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public CaptureSessionCore get() {
        return proxyProvideCaptureSession(module, provider.get());
    }

    public static KtaServiceFactory create(SdkModule module, Provider<CaptureSession> provider) {
        return new KtaServiceFactory(module, provider);
    }

    public static CaptureSessionCore proxyProvideCaptureSession(SdkModule instance,
                                                                CaptureSession impl) {
        // A null from the module becomes a NullPointerException rather than a null result.
        return Preconditions.checkNotNullFromProvides(instance.provideCaptureSession(impl));
    }
}
