package hr.telleza.android.rasp.portal.facade.exception;

/**
 * Exception that signals that there is a missing required initialization call during session flow.
 *
 */
public final class SessionNotInitializedException extends RuntimeException {

    /**
     * Unchecked, so it passes through methods without a throws clause; the class is final.
     */
    public SessionNotInitializedException() { }

    public SessionNotInitializedException(String message) {
        super(message);
    }

    public SessionNotInitializedException(String message, Throwable cause) {
        super(message, cause);
    }

    public SessionNotInitializedException(Throwable cause) {
        super(cause);
    }
}
