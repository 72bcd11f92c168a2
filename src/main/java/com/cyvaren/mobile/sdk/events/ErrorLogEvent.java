package com.cyvaren.mobile.sdk.events;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

/** An SDK error to log, with its cause (null keeps the cause the error already has). */
public class ErrorLogEvent {
    public final ErrorInfo errorInfo;
    public final String errorCause;

    public ErrorLogEvent(ErrorInfo errorInfo, String errorCause) {
        this.errorInfo = errorInfo;
        this.errorCause = errorCause;
    }
}
