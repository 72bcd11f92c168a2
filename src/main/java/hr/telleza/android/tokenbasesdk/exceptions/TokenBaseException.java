/*
 * Checked exception that carries an int error code; the two constructors without a message text
 * look it up in ErrorMessages, the other two keep the caller's text, and all four store the code
 * for getErrorCode.
 */
package hr.telleza.android.tokenbasesdk.exceptions;

/**
 * A base exception for TokenBase library.
 */
public final class TokenBaseException extends Exception {
    private int errorCode;

    public TokenBaseException(int error) {
        super(ErrorMessages.getMessageForCode(error));
        errorCode = error;
    }

    public TokenBaseException(int error, Exception inner) {
        super(ErrorMessages.getMessageForCode(error), inner);
        errorCode = error;
    }

    public TokenBaseException(int error, String msg) {
        super(msg);
        errorCode = error;
    }

    public TokenBaseException(int error, String msg, Exception inner) {
        super(msg, inner);
        errorCode = error;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
