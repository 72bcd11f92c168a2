/*
 * Checked exception that only carries another Throwable as cause.
 */
package hr.telleza.android.rasp.portal.detection;

public final class WrappedCheckedException extends Exception {
    public WrappedCheckedException(Throwable cause) {
        super(cause);
    }
}
