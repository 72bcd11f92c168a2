package hr.telleza.android.rasp.portal.detection;

/** The stored access-token validity time could not be read. */
public final class DateParseException extends RuntimeException {
    public DateParseException(Throwable cause) {
        super(cause);
    }
}
