package com.cyvaren.kmc.kut.utilities.error;

/**
 * Checked SDK exception carrying an ErrorInfo; the message is the error's message and description.
 */
public class KmcException extends Exception {
    private final ErrorInfo errorInfo;

    public KmcException(ErrorInfo errorInfo) {
        super(errorInfo.getErrMsg() + ": " + errorInfo.getErrDesc());
        this.errorInfo = errorInfo;
    }

    public KmcException(ErrorInfo errorInfo, Throwable cause) {
        super(errorInfo.getErrMsg() + ": " + errorInfo.getErrDesc(), cause);
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
