/*
 * Holds the outcome of one client call: either a value or a ClientException, with the other field
 * left null.
 */
package hr.telleza.android.stub;

public class ClientResult {
    private final Storage.ClientException error;
    private final Object value;

    public ClientResult(Object value) {
        this.value = value;
        this.error = null;
    }

    public ClientResult(Exception cause) {
        // A service proxy (JsonRpcStorage) can only throw the server's ClientException wrapped,
        // as the service interfaces declare none.
        if (cause instanceof java.lang.reflect.UndeclaredThrowableException && cause.getCause() instanceof Storage.ClientException) {
            cause = (Storage.ClientException) cause.getCause();
        }
        if (cause instanceof Storage.ClientException) {
            error = (Storage.ClientException)cause;
        } else {
            // Any other exception is wrapped with its own message, which gives it the default
            // error code 1000.
            error = new Storage.ClientException(cause.getMessage(), cause);
        }
        this.value = null;
    }

    public Storage.ClientException getError() {
        return error;
    }

    /**
     * Returns null both when the call failed and when it succeeded with a null value, so check
     * getError first.
     */
    public Object getValue() {
        return value;
    }
}
