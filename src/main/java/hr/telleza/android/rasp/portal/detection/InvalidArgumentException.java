/*
 * IllegalArgumentException subtype that carries only a message; it is unchecked, so callers need
 * not declare it.
 */
package hr.telleza.android.rasp.portal.detection;

public final class InvalidArgumentException extends IllegalArgumentException {

    public InvalidArgumentException(
            String message
    ) {
        super(message);
    }
}
