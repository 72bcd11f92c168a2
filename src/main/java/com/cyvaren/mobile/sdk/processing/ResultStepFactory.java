/*
 * Singleton provider for PhotoStep, created lazily through the holder class. get and create both
 * return a new PhotoStep on each call, so steps are never shared through it.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class ResultStepFactory implements Provider<PhotoStep> {
    public static ResultStepFactory getInstance() {
        return Holder.instance;
    }
    public static com.cyvaren.mobile.sdk.processing.PhotoStep create() {
        return new com.cyvaren.mobile.sdk.processing.PhotoStep();
    }
    @Override
    public com.cyvaren.mobile.sdk.processing.PhotoStep get() {
        return create();
    }
    private static final class Holder {
        private static final ResultStepFactory instance = new ResultStepFactory();
    }
}
