/*
 * Supplies Base64ImageDecoder instances for injection; the holder class creates the one provider
 * on the first getInstance call, and each get or createDecoder call returns a fresh decoder.
 */
package com.cyvaren.mobile.sdk.config;

import javax.inject.Provider;

public final class Base64ImageDecoderProvider implements Provider<Base64ImageDecoder>
{
    private static final class SingletonHolder
    {
        private static final Base64ImageDecoderProvider INSTANCE = new Base64ImageDecoderProvider();
    }

    public static Base64ImageDecoderProvider getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public static Base64ImageDecoder createDecoder()
    {
        return new Base64ImageDecoder();
    }

    @Override
    public Base64ImageDecoder get()
    {
        return createDecoder();
    }
}
