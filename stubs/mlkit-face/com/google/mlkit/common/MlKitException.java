/*
 * Stand-in for Google ML Kit face detection (com.google.mlkit:face-detection), not served by the registry.
 * Only the members the SDK calls; the error codes carry ML Kit's values.
 */
package com.google.mlkit.common;

public class MlKitException extends Exception {
    /** The detector (its model) is not available on this device. */
    public static final int UNAVAILABLE = 14;

    private final int errorCode;

    public MlKitException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
