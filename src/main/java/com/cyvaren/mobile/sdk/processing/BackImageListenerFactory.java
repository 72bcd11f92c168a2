/*
 * Singleton provider, created lazily by the holder class on the first getInstance call. Each get
 * or create still returns a new BackImageListener.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class BackImageListenerFactory implements Provider<BackImageListener> {
    public static BackImageListenerFactory getInstance() {
        return Holder.instance;
    }
    public static BackImageListener create() {
        return new BackImageListener();
    }
    @Override
    public BackImageListener get() {
        return create();
    }
    private static final class Holder {
        private static final BackImageListenerFactory instance = new BackImageListenerFactory();
    }
}
