/*
 * Unchecked, so throwing methods need not declare it; the two-argument form keeps the underlying
 * cause.
 */
package hr.telleza.android.rasp.portal.detection;

public final class PortalException extends RuntimeException {
    public PortalException(String message) {
        super(message);
    }

    public PortalException(String message, Throwable cause) {
        super(message, cause);
    }
}
