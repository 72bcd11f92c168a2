/*
 * Unchecked exception that carries a message and a cause, so callers do not have to declare it.
 */
package hr.telleza.android.rasp.portal.detection;

public final class DetectionException extends RuntimeException {

    public DetectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
