package com.cyvaren.kmc.kut.utilities.error;

/**
 * Unchecked SDK exception carrying an ErrorInfo; the message is the error's message and description.
 */
public class KmcRuntimeException extends RuntimeException {
    private final ErrorInfo errorInfo;

    public KmcRuntimeException(ErrorInfo errorInfo) {
        super(errorInfo.getErrMsg() + ": " + errorInfo.getErrDesc());
        this.errorInfo = errorInfo;
    }

    public KmcRuntimeException(ErrorInfo errorInfo, Throwable cause) {
        super(errorInfo.getErrMsg() + ": " + errorInfo.getErrDesc(), cause);
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
