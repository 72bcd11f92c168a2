package com.cyvaren.mobile.sdk.events;

/**
 * A log line posted on the bus (LogEventSubscriber writes it to the SDK log).
 */
public class LogEvent {
    public enum Level {
        DEBUG,
        WARNING,
        ERROR
    }

    public final Level level;
    public final String tag;
    public final String message;
    public final Throwable throwable;

    public LogEvent(Level level, String tag, String message, Throwable throwable) {
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
    }
}
