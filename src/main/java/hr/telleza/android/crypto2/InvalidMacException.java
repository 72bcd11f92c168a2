package hr.telleza.android.crypto2;

/**
 * The DSKPP authentication MAC of the server response does not match.
 */
public final class InvalidMacException extends RuntimeException {

    public InvalidMacException() {
        super();
    }
}
