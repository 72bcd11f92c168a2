/*
 * Singleton provider for Session2, created lazily through the holder class. get and create both
 * build a new Session2 on each call, so callers sharing this factory do not share a step.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class ExtractionStepFactory implements Provider<Session2> {
    public static ExtractionStepFactory getInstance() {
        return Holder.instance;
    }
    public static com.cyvaren.mobile.sdk.processing.Session2 create() {
        return new com.cyvaren.mobile.sdk.processing.Session2();
    }
    @Override
    public com.cyvaren.mobile.sdk.processing.Session2 get() {
        return create();
    }
    private static final class Holder {
        private static final ExtractionStepFactory instance = new ExtractionStepFactory();
    }
}
