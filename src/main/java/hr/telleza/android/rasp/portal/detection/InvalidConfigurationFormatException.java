package hr.telleza.android.rasp.portal.detection;

/** The fetched configuration has no usable reactions object. */
public final class InvalidConfigurationFormatException extends RuntimeException {
    public InvalidConfigurationFormatException() {
        super("Fetched configuration has an invalid format");
    }
}
