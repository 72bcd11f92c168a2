package hr.telleza.android.rasp.portal.detection;

/**
 * An unchecked exception that carries another throwable as its cause.
 */
public final class ProtectorRuntimeException2 extends RuntimeException {
    public ProtectorRuntimeException2(Throwable cause) {
        super(cause);
    }
}
