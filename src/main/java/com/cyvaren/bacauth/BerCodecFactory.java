/*
 * Provides BerCodec instances: get() and provideBerCodec() build a new codec each time.
 * getInstance() returns one shared factory.
 */
package com.cyvaren.bacauth;

import javax.inject.Provider;

public final class BerCodecFactory implements Provider<BerCodec> {
    public BerCodecFactory() {
        super();
    }

    public static BerCodecFactory getInstance() {
        return Holder.INSTANCE;
    }

    public static BerCodec provideBerCodec() {
        return new BerCodec();
    }

    @Override
    public BerCodec get() {
        return provideBerCodec();
    }

    /**
     * Holder pattern: INSTANCE is created when getInstance first touches Holder, and JVM class
     * initialization makes that happen exactly once.
     */
    private static final class Holder {
        private static final BerCodecFactory INSTANCE;

        static {
            INSTANCE = new BerCodecFactory();
        }
    }
}
