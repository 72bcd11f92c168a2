package com.ralnevio.common.exception;

/**
 * An SDK exception carrying a numeric error code (0 when only a message or a cause is given).
 */
public class BaseException extends Exception {
    public final int errorCode;

    public BaseException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public BaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public BaseException(String message) {
        super(message);
        this.errorCode = 0;
    }

    public BaseException(Throwable cause) {
        super(cause);
        this.errorCode = 0;
    }
}
