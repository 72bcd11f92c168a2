/*
 * Singleton provider built lazily by the holder idiom. Both get and create return a new
 * FrontResultAccessor on every call.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class FrontResultAccessorFactory implements Provider<FrontResultAccessor> {
    public static FrontResultAccessorFactory getInstance() {
        return Holder.instance;
    }
    public static FrontResultAccessor create() {
        return new FrontResultAccessor();
    }
    @Override
    public FrontResultAccessor get() {
        return create();
    }
    private static final class Holder {
        private static final FrontResultAccessorFactory instance = new FrontResultAccessorFactory();
    }
}
