/*
 * Supplies the on-device IExceptionResponseDeserializer. It takes no dependencies and simply asks
 * PassportCaptureModule.getOnDeviceExceptionResponseDeserializer for it, checking the result for
 * null.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetOnDeviceExceptionResponseDeserializerFactory implements Provider<IExceptionResponseDeserializer> {
    private final PassportCaptureModule module;

    @Override
    public IExceptionResponseDeserializer get() {
        // Only the module is needed, so there is no inner provider; each call re-invokes the
        // module method.
        return getOnDeviceExceptionResponseDeserializer(this.module);
    }

    public PassportCaptureModule_GetOnDeviceExceptionResponseDeserializerFactory(PassportCaptureModule module) {
        this.module = module;
    }

    public static PassportCaptureModule_GetOnDeviceExceptionResponseDeserializerFactory create(PassportCaptureModule module) {
        return new PassportCaptureModule_GetOnDeviceExceptionResponseDeserializerFactory(module);
    }

    /**
     * A null from the module method raises NullPointerException here instead of reaching the
     * injection site.
     */
    public static IExceptionResponseDeserializer getOnDeviceExceptionResponseDeserializer(PassportCaptureModule instance) {
        return (IExceptionResponseDeserializer) Preconditions.checkNotNullFromProvides(instance.getOnDeviceExceptionResponseDeserializer());
    }
}
