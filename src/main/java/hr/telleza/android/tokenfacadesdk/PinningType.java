package hr.telleza.android.tokenfacadesdk;

/**
 * Pinning type information structure.
 */
public enum PinningType {

    /**
     * Certificate pinning type
     */
    CERTIFICATE,

    /**
     * Public key pinning type
     */
    PUBLIC_KEY,

    /**
     * No pinning
     */
    NONE;

    public static PinningType[] allValues() {
        return values().clone();
    }
}
