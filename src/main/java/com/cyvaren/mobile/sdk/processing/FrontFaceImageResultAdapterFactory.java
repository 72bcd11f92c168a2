/*
 * Singleton provider created lazily by the nested holder class on the first getInstance call. get
 * and create both return a new FrontFaceImageResultAdapter on every call, so adapters are not
 * shared.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class FrontFaceImageResultAdapterFactory implements Provider<FrontFaceImageResultAdapter> {
    public static FrontFaceImageResultAdapterFactory getInstance() {
        return Holder.instance;
    }
    public static FrontFaceImageResultAdapter create() {
        return new FrontFaceImageResultAdapter();
    }
    @Override
    public FrontFaceImageResultAdapter get() {
        return create();
    }
    private static final class Holder {
        private static final FrontFaceImageResultAdapterFactory instance = new FrontFaceImageResultAdapterFactory();
    }
}
