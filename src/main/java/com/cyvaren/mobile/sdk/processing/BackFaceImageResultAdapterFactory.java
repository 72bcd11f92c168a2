/*
 * Stateless provider held as a lazily created singleton through the holder idiom. getInstance
 * always returns that one factory, while get and create return a new BackFaceImageResultAdapter on
 * every call.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class BackFaceImageResultAdapterFactory implements Provider<BackFaceImageResultAdapter> {
    public static BackFaceImageResultAdapterFactory getInstance() {
        return Holder.instance;
    }
    public static BackFaceImageResultAdapter create() {
        return new BackFaceImageResultAdapter();
    }
    @Override
    public BackFaceImageResultAdapter get() {
        return create();
    }
    private static final class Holder {
        private static final BackFaceImageResultAdapterFactory instance = new BackFaceImageResultAdapterFactory();
    }
}
