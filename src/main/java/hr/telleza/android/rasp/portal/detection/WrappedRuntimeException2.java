package hr.telleza.android.rasp.portal.detection;

public final class WrappedRuntimeException2 extends RuntimeException {
    /**
     * An unchecked wrapper that keeps the original exception as its cause.
     */
    public WrappedRuntimeException2(Throwable cause) {
        super(cause);
    }
}
