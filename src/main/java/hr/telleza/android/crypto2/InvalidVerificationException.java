package hr.telleza.android.crypto2;

/**
 * A key entry's MAC does not match its encrypted secret.
 */
public final class InvalidVerificationException extends RuntimeException {

    public InvalidVerificationException() {
        super();
    }
}
