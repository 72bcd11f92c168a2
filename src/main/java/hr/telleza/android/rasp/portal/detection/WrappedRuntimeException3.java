package hr.telleza.android.rasp.portal.detection;

/**
 * Unchecked wrapper that lets a checked cause pass through code without a throws clause;
 * getCause() returns it.
 */
public final class WrappedRuntimeException3 extends RuntimeException {
    public WrappedRuntimeException3(Throwable cause) { super(cause); }
}
