package com.cyvaren.mobile.sdk.config;

import com.cyvaren.mobile.sdk._internal.IBus;

/**
 * The capture session's handle on the event bus it was made with (EventDispatcherProvider).
 */
public class EventDispatcher {
    private final IBus bus;

    public EventDispatcher(IBus bus) {
        this.bus = bus;
    }
}
