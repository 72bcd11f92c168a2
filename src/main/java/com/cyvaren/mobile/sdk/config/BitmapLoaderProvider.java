/*
 * Supplies BitmapLoader instances; the provider is a lazily held singleton, while get and
 * createLoader make a new loader on each call.
 */
package com.cyvaren.mobile.sdk.config;

import javax.inject.Provider;

public final class BitmapLoaderProvider implements Provider<BitmapLoader>
{
    private static final class SingletonHolder
    {
        private static final BitmapLoaderProvider INSTANCE = new BitmapLoaderProvider();
    }

    public static BitmapLoaderProvider getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public static BitmapLoader createLoader()
    {
        return new BitmapLoader();
    }

    @Override
    public BitmapLoader get()
    {
        return createLoader();
    }
}
