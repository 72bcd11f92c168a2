/*
 * Supplies an IExtractionServer backed by KtaPassportExtractor. It pulls the extractor from its
 * provider and lets PassportCaptureModule.getIExtractionServerKta turn it into the server,
 * rejecting a null result.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetIExtractionServerKtaFactory implements Provider<IExtractionServer> {
    private final PassportCaptureModule module;
    private final Provider<KtaPassportExtractor> ktaPassportExtractorProvider;

    @Override
    public IExtractionServer get() {
        // The extractor is fetched anew from its provider on each call, so one extractor is reused
        // only if that provider returns the same object.
        return getIExtractionServerKta(this.module, this.ktaPassportExtractorProvider.get());
    }

    public PassportCaptureModule_GetIExtractionServerKtaFactory(PassportCaptureModule module, Provider<KtaPassportExtractor> ktaPassportExtractorProvider) {
        this.module = module;
        this.ktaPassportExtractorProvider = ktaPassportExtractorProvider;
    }

    public static PassportCaptureModule_GetIExtractionServerKtaFactory create(PassportCaptureModule module, Provider<KtaPassportExtractor> ktaPassportExtractorProvider) {
        return new PassportCaptureModule_GetIExtractionServerKtaFactory(module, ktaPassportExtractorProvider);
    }

    /**
     * Callable without a factory instance, and any provider is bypassed; a null returned by the
     * module surfaces as NullPointerException from checkNotNullFromProvides.
     */
    public static IExtractionServer getIExtractionServerKta(PassportCaptureModule instance, KtaPassportExtractor ktaPassportExtractor) {
        return (IExtractionServer) Preconditions.checkNotNullFromProvides(instance.getIExtractionServerKta(ktaPassportExtractor));
    }
}
