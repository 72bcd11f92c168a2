/*
 * Supplies UuidGenerator instances; the holder class creates the one provider on the first
 * getInstance call, and each get builds a new generator.
 */
package com.cyvaren.mobile.sdk.config;

import javax.inject.Provider;

public final class UuidGeneratorProvider implements Provider<UuidGenerator>
{
    private static final class SingletonHolder
    {
        private static final UuidGeneratorProvider INSTANCE = new UuidGeneratorProvider();
    }

    public static UuidGeneratorProvider getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public static UuidGenerator createGenerator()
    {
        return new UuidGenerator();
    }

    @Override
    public UuidGenerator get()
    {
        return createGenerator();
    }
}
