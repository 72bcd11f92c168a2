/*
 * Supplies the IPassportDeserializer for the RTTI path. It reads an Android Context and a
 * RttiPassportExtractor from two providers and passes them to
 * PassportCaptureModule.getIPassportDeserializerRtti, then null-checks the result.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetIPassportDeserializerRttiFactory implements Provider<IPassportDeserializer> {
    private final PassportCaptureModule module;
    private final Provider<Context> contextProvider;
    private final Provider<RttiPassportExtractor> rttiPassportExtractorProvider;

    @Override
    public IPassportDeserializer get() {
        // Arguments are evaluated left to right, so the context is fetched before the extractor,
        // and both providers are queried again on every get call.
        return getIPassportDeserializerRtti(this.module, this.contextProvider.get(), this.rttiPassportExtractorProvider.get());
    }

    public PassportCaptureModule_GetIPassportDeserializerRttiFactory(PassportCaptureModule module, Provider<Context> contextProvider, Provider<RttiPassportExtractor> rttiPassportExtractorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.rttiPassportExtractorProvider = rttiPassportExtractorProvider;
    }

    public static PassportCaptureModule_GetIPassportDeserializerRttiFactory create(PassportCaptureModule module, Provider<Context> contextProvider, Provider<RttiPassportExtractor> rttiPassportExtractorProvider) {
        return new PassportCaptureModule_GetIPassportDeserializerRttiFactory(module, contextProvider, rttiPassportExtractorProvider);
    }

    /**
     * Lets callers holding a module, context and extractor build the deserializer directly; a null
     * module result becomes a NullPointerException from checkNotNullFromProvides.
     */
    public static IPassportDeserializer getIPassportDeserializerRtti(PassportCaptureModule instance, Context context, RttiPassportExtractor rttiPassportExtractor) {
        return (IPassportDeserializer) Preconditions.checkNotNullFromProvides(instance.getIPassportDeserializerRtti(context, rttiPassportExtractor));
    }
}
