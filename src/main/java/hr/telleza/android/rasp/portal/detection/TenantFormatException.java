package hr.telleza.android.rasp.portal.detection;

/** The cached tenant is not valid JSON. */
public final class TenantFormatException extends RuntimeException {
    public TenantFormatException(Throwable cause) {
        super(cause);
    }
}
