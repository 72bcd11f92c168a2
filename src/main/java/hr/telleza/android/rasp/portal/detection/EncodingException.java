package hr.telleza.android.rasp.portal.detection;

/**
 * Text could not be encoded or decoded for a SecureString. Unchecked, because the chain pieces
 * that raise it override Expr.evaluate, whose ProtectorException is final.
 */
public class EncodingException extends RuntimeException {

    public EncodingException(String message) {
        super(message);
    }

    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
