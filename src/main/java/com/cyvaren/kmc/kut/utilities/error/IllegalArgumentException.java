package com.cyvaren.kmc.kut.utilities.error;

/**
 * The SDK's own illegal-argument exception (an unchecked KmcRuntimeException with
 * KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION), used where a required argument is null.
 */
public class IllegalArgumentException extends KmcRuntimeException {
    private final String detail;

    public IllegalArgumentException(String detail) {
        super(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION);
        this.detail = detail;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + " (" + detail + ")";
    }
}
