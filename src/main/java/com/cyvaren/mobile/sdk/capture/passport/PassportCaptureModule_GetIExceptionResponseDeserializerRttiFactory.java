/*
 * Builds the IExceptionResponseDeserializer for the RTTI path. It asks its provider for a
 * RttiExceptionResponseDeserializer and passes it to
 * PassportCaptureModule.getIExceptionResponseDeserializerRtti. Dagger's Preconditions then checks
 * the result for null before returning it.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetIExceptionResponseDeserializerRttiFactory implements Provider<IExceptionResponseDeserializer> {
    private final PassportCaptureModule module;
    private final Provider<PassportCaptureModule.RttiExceptionResponseDeserializer> rttiExceptionResponseDeserializerProvider;

    @Override
    public IExceptionResponseDeserializer get() {
        // The inner provider is queried on every get call, so whether callers share one
        // deserializer depends on how that provider is scoped, not on this class.
        return getIExceptionResponseDeserializerRtti(this.module, this.rttiExceptionResponseDeserializerProvider.get());
    }

    public PassportCaptureModule_GetIExceptionResponseDeserializerRttiFactory(PassportCaptureModule module, Provider<PassportCaptureModule.RttiExceptionResponseDeserializer> passportCaptureModule_RttiExceptionResponseDeserializerProvider) {
        this.module = module;
        this.rttiExceptionResponseDeserializerProvider = passportCaptureModule_RttiExceptionResponseDeserializerProvider;
    }

    public static PassportCaptureModule_GetIExceptionResponseDeserializerRttiFactory create(PassportCaptureModule module, Provider<PassportCaptureModule.RttiExceptionResponseDeserializer> passportCaptureModule_RttiExceptionResponseDeserializerProvider) {
        return new PassportCaptureModule_GetIExceptionResponseDeserializerRttiFactory(module, passportCaptureModule_RttiExceptionResponseDeserializerProvider);
    }

    /**
     * The parameter is typed Object and cast inside, so an argument of any other type fails with
     * ClassCastException before the module is called, and a null module result raises
     * NullPointerException.
     */
    public static IExceptionResponseDeserializer getIExceptionResponseDeserializerRtti(PassportCaptureModule instance, Object rttiExceptionResponseDeserializer) {
        return (IExceptionResponseDeserializer) Preconditions.checkNotNullFromProvides(instance.getIExceptionResponseDeserializerRtti((PassportCaptureModule.RttiExceptionResponseDeserializer) rttiExceptionResponseDeserializer));
    }
}
