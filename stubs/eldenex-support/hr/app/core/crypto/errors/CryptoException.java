// Stand-in for the vendor's hr.app.core crypto library (used by hr.eldeNex), not served by the registry.
package hr.app.core.crypto.errors;

/**
 * Crypto error with a numeric code (-1 general, -31 algorithm, -32 security, 11 recycled,
 * 18 not initialised), the codes com.obsatix.crypto.CryptoException/ErrorMessages use.
 */
public class CryptoException extends hr.securestorage.core.crypto.exceptions.CryptoException {

    private final int code;

    public CryptoException(int code) {
        super(messageFor(code));
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    private static String messageFor(int code) {
        switch (code) {
            case -1: return "General error";
            case -31: return "Invalid algorithm for key generation";
            case -32: return "Java security exception.";
            case 11: return "ByteArray is already recycled!";
            case 18: return "Crypto element is not initialized!";
            default: return "Not defined";
        }
    }
}
