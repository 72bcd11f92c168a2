/*
 * Supplies an IExtractionServer backed by RttiPassportExtractor. It takes the extractor from its
 * provider and returns what PassportCaptureModule.getIExtractionServerRtti builds from it, after a
 * null check.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetIExtractionServerRttiFactory implements Provider<IExtractionServer> {
    private final PassportCaptureModule module;
    private final Provider<RttiPassportExtractor> rttiPassportExtractorProvider;

    @Override
    public IExtractionServer get() {
        // The provider is read on every call, so sharing of the extractor between servers is
        // decided by that provider's scope.
        return getIExtractionServerRtti(this.module, this.rttiPassportExtractorProvider.get());
    }

    public PassportCaptureModule_GetIExtractionServerRttiFactory(PassportCaptureModule module, Provider<RttiPassportExtractor> rttiPassportExtractorProvider) {
        this.module = module;
        this.rttiPassportExtractorProvider = rttiPassportExtractorProvider;
    }

    public static PassportCaptureModule_GetIExtractionServerRttiFactory create(PassportCaptureModule module, Provider<RttiPassportExtractor> rttiPassportExtractorProvider) {
        return new PassportCaptureModule_GetIExtractionServerRttiFactory(module, rttiPassportExtractorProvider);
    }

    /**
     * Static so callers holding a module and an extractor can skip the provider; a null module
     * result becomes a NullPointerException instead of reaching the caller.
     */
    public static IExtractionServer getIExtractionServerRtti(PassportCaptureModule instance, RttiPassportExtractor rttiPassportExtractor) {
        return (IExtractionServer) Preconditions.checkNotNullFromProvides(instance.getIExtractionServerRtti(rttiPassportExtractor));
    }
}
