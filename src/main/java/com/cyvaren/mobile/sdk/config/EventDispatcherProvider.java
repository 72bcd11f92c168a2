/*
 * Builds EventDispatcher instances, each given the IBus that busProvider returns when get is
 * called. create wraps a bus provider, and newInstance builds a dispatcher from a bus directly.
 */
package com.cyvaren.mobile.sdk.config;

import com.cyvaren.mobile.sdk._internal.IBus;

import javax.inject.Provider;

public final class EventDispatcherProvider implements Provider<EventDispatcher>
{
    private final Provider<IBus> busProvider;

    @Override
    public EventDispatcher get()
    {
        return newInstance(busProvider.get());
    }

    public static EventDispatcherProvider create(Provider<IBus> busProvider)
    {
        return new EventDispatcherProvider(busProvider);
    }

    public static EventDispatcher newInstance(IBus bus)
    {
        return new EventDispatcher(bus);
    }

    public EventDispatcherProvider(Provider<IBus> busProvider)
    {
        this.busProvider = busProvider;
    }
}
