/*
 * Builds BitmapByteConverter instances, each wired to a PixelConverter taken from the injected
 * provider at the time get is called.
 */
package com.cyvaren.mobile.sdk.config;

import com.cyvaren.mobile.sdk.annotations.PixelConverter;

import javax.inject.Provider;

public final class BitmapByteConverterProvider implements Provider<BitmapByteConverter>
{

    private final Provider<PixelConverter> converterProvider;

    @Override
    public BitmapByteConverter get()
    {
        // converterProvider is asked again on every call, so each converter gets whatever that
        // provider yields then.
        return newInstance(converterProvider.get());
    }

    public static BitmapByteConverterProvider create(
            Provider<PixelConverter> converterProvider)
    {
        return new BitmapByteConverterProvider(converterProvider);
    }

    /**
     * Bypasses the provider and wires the given converter directly.
     */
    public static BitmapByteConverter newInstance(PixelConverter converter)
    {
        return new BitmapByteConverter(converter);
    }

    public BitmapByteConverterProvider(Provider<PixelConverter> converterProvider)
    {
        this.converterProvider = converterProvider;
    }
}
