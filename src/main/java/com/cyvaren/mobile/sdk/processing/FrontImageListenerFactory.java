/*
 * Singleton provider created lazily through the holder class. Each get or create returns a new
 * FrontImageListener.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class FrontImageListenerFactory implements Provider<FrontImageListener> {
    public static FrontImageListenerFactory getInstance() {
        return Holder.instance;
    }
    public static FrontImageListener create() {
        return new FrontImageListener();
    }
    @Override
    public FrontImageListener get() {
        return create();
    }
    private static final class Holder {
        private static final FrontImageListenerFactory instance = new FrontImageListenerFactory();
    }
}
