package com.cyvaren.mobile.sdk.config;

import com.cyvaren.mobile.sdk.events.LogEvent;

public class LogEventSubscriber
{
    private final com.squareup.otto.Bus bus;

    @com.squareup.otto.Subscribe
    public void onLogEvent(LogEvent event)
    {
        // Level mapping: DEBUG logs as verbose, ERROR logs as error, and any other level logs as
        // warn. Only ERROR passes the throwable on.
        switch (event.level)
        {
            case DEBUG:
                com.cyvaren.mobile.sdk.annotations.SdkLog.v(event.tag,
                                                  event.message);
                break;
            case ERROR:
                com.cyvaren.mobile.sdk.annotations.SdkLog.e(event.tag,
                                              event.message,
                                              event.throwable);
                break;
            default:
                com.cyvaren.mobile.sdk.annotations.SdkLog.w(event.tag,
                                             event.message);
                break;
        }
    }

    public LogEventSubscriber(com.squareup.otto.Bus bus)
    {
        this.bus = bus;
        // Registering in the constructor means LogEvents reach this instance from construction
        // onward.
        bus.register(this);
    }
}
