package hr.telleza.android.stub;

/**
 * Holds either a value or an error; the error constructor leaves value null.
 */
public class ClientResult {
    private final Storage.ClientException error;
    private final Object value;

    public ClientResult(Object value) {
        this.value = value;
        this.error = null;
    }

    public ClientResult(Exception cause) {
        if (cause instanceof Storage.ClientException) {
            error = (Storage.ClientException)cause;
        } else {
            // Other exceptions are wrapped with code 1000, and the cause is kept.
            error = new Storage.ClientException(cause.getMessage(), cause);
        }
        this.value = null;
    }

    public Storage.ClientException getError() {
        return error;
    }

    public Object getValue() {
        return value;
    }
}
