package com.cyvaren.mobile.sdk.extract.id;

/** The errors of an extraction: one for the front image and one for the back (null when none). */
public class AggregateException extends Exception {
    private final Exception frontError;
    private final Exception backError;

    public AggregateException(Exception frontError, Exception backError) {
        super(frontError != null ? frontError.getMessage() : backError != null ? backError.getMessage() : null,
                frontError != null ? frontError : backError);
        this.frontError = frontError;
        this.backError = backError;
    }

    public Exception getFrontError() {
        return frontError;
    }

    public Exception getBackError() {
        return backError;
    }
}
