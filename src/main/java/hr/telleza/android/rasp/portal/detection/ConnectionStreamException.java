/*
 * Unchecked exception for connection stream failures, built from a message, a cause, or a cause
 * with a fixed message.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ConnectionStreamException extends RuntimeException {
    public ConnectionStreamException(String msg) {
        super(msg);
    }

    public ConnectionStreamException(Throwable cause) {
        super(cause);
    }

    /**
     * Always uses the fixed input-stream message together with the given cause.
     */
    public ConnectionStreamException(Throwable cause, int errorCode) {
        super("Unable to retrieve connection input stream.", cause);
    }
}
