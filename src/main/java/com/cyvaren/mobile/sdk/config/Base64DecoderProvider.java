/*
 * Supplies Base64Decoder instances for injection; the provider itself is a lazily created
 * singleton, while get and createDecoder build a new decoder on every call.
 */
package com.cyvaren.mobile.sdk.config;

import javax.inject.Provider;

public final class Base64DecoderProvider implements Provider<Base64Decoder>
{
    private static final class SingletonHolder
    {
        private static final Base64DecoderProvider INSTANCE = new Base64DecoderProvider();
    }

    public static Base64DecoderProvider getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public static Base64Decoder createDecoder()
    {
        return new Base64Decoder();
    }

    @Override
    public Base64Decoder get()
    {
        return createDecoder();
    }
}
