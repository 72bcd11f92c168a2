package hr.telleza.android.rasp.portal.detection;

/** The cached identifier is not valid JSON. */
public final class IdentifierFormatException extends RuntimeException {
    public IdentifierFormatException(Throwable cause) {
        super(cause);
    }
}
