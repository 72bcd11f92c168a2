/*
 * Supplies SafeEventBus instances; the provider itself is a lazily created singleton, but get and
 * createEventBus construct a new bus on every call.
 */
package com.cyvaren.mobile.sdk.config;

import javax.inject.Provider;

public final class SafeEventBusProvider implements Provider<SafeEventBus>
{
    private static final class SingletonHolder
    {
        private static final SafeEventBusProvider INSTANCE = new SafeEventBusProvider();
    }

    public static SafeEventBusProvider getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public static SafeEventBus createEventBus()
    {
        return new SafeEventBus();
    }

    @Override
    public SafeEventBus get()
    {
        return createEventBus();
    }
}
