package hr.telleza.android.rasp.portal.detection;

/**
 * Messages for the SDK's error codes, as ProtectorException and the ciphers use them.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String describe(int code) {
        switch (code) {
            case 18:
                return "Crypto element is not initialized!";
            case -31:
                return "Invalid algorithm for key generation";
            case -32:
                return "Java security exception.";
            case -1:
            default:
                return "General error";
        }
    }
}
