package com.welnolin.idcheckio.sdk.service.activation;

/**
 * This exception is thrown when a token failed to be parsed.
 */
public final class TokenParsingFailed extends Exception {

    /**
     * @param errorMessage Error message
     */
    public TokenParsingFailed(String errorMessage) {
        // Checked exception, so callers must catch it or declare it.
        super(errorMessage);
    }
}
