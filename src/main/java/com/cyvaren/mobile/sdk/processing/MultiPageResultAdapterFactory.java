/*
 * Singleton provider, created lazily by its holder class. get and create both return a new
 * MultiPageResultAdapter each time.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class MultiPageResultAdapterFactory implements Provider<MultiPageResultAdapter> {
    public static MultiPageResultAdapterFactory getInstance() {
        return Holder.instance;
    }
    public static MultiPageResultAdapter create() {
        return new MultiPageResultAdapter();
    }
    @Override
    public MultiPageResultAdapter get() {
        return create();
    }
    private static final class Holder {
        private static final MultiPageResultAdapterFactory instance = new MultiPageResultAdapterFactory();
    }
}
