/*
 * Supplies KtaExceptionResponseDeserializer objects: the factory itself is one shared object, but
 * each get() builds a new deserializer with its no-argument constructor.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import javax.inject.Provider;

public final class BillCaptureModule_KtaExceptionResponseDeserializer_Factory implements Provider<BillCaptureModule.KtaExceptionResponseDeserializer> {

    @Override
    public BillCaptureModule.KtaExceptionResponseDeserializer get() {
        return newInstance();
    }

    public static BillCaptureModule_KtaExceptionResponseDeserializer_Factory create() {
        return Holder.INSTANCE;
    }

    /**
     * Can be called without a factory instance, and get() delegates here.
     */
    public static BillCaptureModule.KtaExceptionResponseDeserializer newInstance() {
        return new BillCaptureModule.KtaExceptionResponseDeserializer();
    }

    // Lazily created shared factory instance.
    private static final class Holder {
        /**
         * The JVM runs this initializer once, on the first create() call, and class initialization
         * is thread-safe, so no locking is needed.
         */
        private static final BillCaptureModule_KtaExceptionResponseDeserializer_Factory INSTANCE = new BillCaptureModule_KtaExceptionResponseDeserializer_Factory();
    }
}
