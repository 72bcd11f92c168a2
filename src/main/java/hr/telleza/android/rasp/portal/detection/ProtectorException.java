/*
 * An unchecked exception; the no-argument form takes its message from ErrorMessages.describe(-1).
 */
package hr.telleza.android.rasp.portal.detection;

public final class ProtectorException extends RuntimeException {
    public ProtectorException(String message) {
        super(message);
    }

    public ProtectorException() {
        this(ErrorMessages.describe(-1));
    }
}
