/*
 * Supplies the IPassportDeserializer for the KTA path from an Android Context and a
 * RttiPassportExtractor. Both values come from providers and go to
 * PassportCaptureModule.getIPassportDeserializerKta. A null result from the module is rejected by
 * Dagger's Preconditions.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetIPassportDeserializerKtaFactory implements Provider<IPassportDeserializer> {
    private final PassportCaptureModule module;
    private final Provider<Context> contextProvider;
    private final Provider<RttiPassportExtractor> rttiPassportExtractorProvider;

    @Override
    public IPassportDeserializer get() {
        // Java evaluates arguments left to right, so the context provider is read before the
        // extractor provider, and both are read on every call.
        return getIPassportDeserializerKta(this.module, this.contextProvider.get(), this.rttiPassportExtractorProvider.get());
    }

    public PassportCaptureModule_GetIPassportDeserializerKtaFactory(PassportCaptureModule module, Provider<Context> contextProvider, Provider<RttiPassportExtractor> rttiPassportExtractorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.rttiPassportExtractorProvider = rttiPassportExtractorProvider;
    }

    public static PassportCaptureModule_GetIPassportDeserializerKtaFactory create(PassportCaptureModule module, Provider<Context> contextProvider, Provider<RttiPassportExtractor> rttiPassportExtractorProvider) {
        return new PassportCaptureModule_GetIPassportDeserializerKtaFactory(module, contextProvider, rttiPassportExtractorProvider);
    }

    /**
     * The extractor type here is RttiPassportExtractor, matching the module method's signature; a
     * null return from the module surfaces as NullPointerException.
     */
    public static IPassportDeserializer getIPassportDeserializerKta(PassportCaptureModule instance, Context context, RttiPassportExtractor rttiPassportExtractor) {
        return (IPassportDeserializer) Preconditions.checkNotNullFromProvides(instance.getIPassportDeserializerKta(context, rttiPassportExtractor));
    }
}
