/*
 * Singleton provider, built lazily by the holder class. Both get and create return a new
 * BackResultAccessor each time they are called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class BackResultAccessorFactory implements Provider<BackResultAccessor> {
    public static BackResultAccessorFactory getInstance() {
        return Holder.instance;
    }
    public static BackResultAccessor create() {
        return new BackResultAccessor();
    }
    @Override
    public BackResultAccessor get() {
        return create();
    }
    private static final class Holder {
        private static final BackResultAccessorFactory instance = new BackResultAccessorFactory();
    }
}
