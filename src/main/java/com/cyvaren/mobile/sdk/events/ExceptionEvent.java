package com.cyvaren.mobile.sdk.events;

/**
 * Carries an exception thrown by a bus subscriber (SafeEventBus).
 */
public class ExceptionEvent {
    public final RuntimeException exception;

    public ExceptionEvent(RuntimeException exception) {
        this.exception = exception;
    }
}
