/*
 * Creates KtaExceptionResponseDeserializer objects with no dependencies. A single factory instance
 * is shared through a holder class.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import javax.inject.Provider;

public final class PassportCaptureModule_KtaExceptionResponseDeserializer_Factory implements Provider<PassportCaptureModule.KtaExceptionResponseDeserializer> {

    /**
     * The holder is initialised only when create first touches it, and the JVM's
     * class-initialisation lock makes that one-time setup thread-safe without explicit locking.
     */
    private static final class InstanceHolder {
        private static final PassportCaptureModule_KtaExceptionResponseDeserializer_Factory INSTANCE = new PassportCaptureModule_KtaExceptionResponseDeserializer_Factory();
    }

    @Override
    public PassportCaptureModule.KtaExceptionResponseDeserializer get() {
        // Unlike the factory, the deserializer is not shared: every get builds a new one through
        // newInstance.
        return newInstance();
    }

    public static PassportCaptureModule_KtaExceptionResponseDeserializer_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static PassportCaptureModule.KtaExceptionResponseDeserializer newInstance() {
        return new PassportCaptureModule.KtaExceptionResponseDeserializer();
    }
}
