/*
 * Unchecked exception with a fixed message, carrying no cause and no identifier value.
 */
package hr.telleza.android.rasp.portal.detection;

public final class MissingIdentifierException extends RuntimeException {

    public MissingIdentifierException() {
        super(MSG);
    }

    private static final String MSG = "Missing identifier id";
}
