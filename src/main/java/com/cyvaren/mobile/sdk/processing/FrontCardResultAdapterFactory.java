/*
 * Singleton provider created lazily through the holder idiom. getInstance returns the shared
 * factory, and get or create return a new FrontCardResultAdapter every time.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class FrontCardResultAdapterFactory implements Provider<FrontCardResultAdapter> {
    public static FrontCardResultAdapterFactory getInstance() {
        return Holder.instance;
    }
    public static FrontCardResultAdapter create() {
        return new FrontCardResultAdapter();
    }
    @Override
    public FrontCardResultAdapter get() {
        return create();
    }
    private static final class Holder {
        private static final FrontCardResultAdapterFactory instance = new FrontCardResultAdapterFactory();
    }
}
