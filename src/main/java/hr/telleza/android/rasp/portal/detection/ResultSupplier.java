package hr.telleza.android.rasp.portal.detection;

/**
 * Simple functional interface for supplying a value.
 */
public interface ResultSupplier {
    /**
     * No arguments and no checked exceptions, so implementations must wrap failures in unchecked
     * exceptions.
     */
    Object get();
}
