/*
 * Key-value storage contract with a nested ClientException that carries an integer error code
 * alongside its message.
 */
package hr.telleza.android.stub;

public interface Storage {

    void putValue(String key, Object value);

    Object getValue(String key);

    public static class ClientException extends Exception {
        private String message;
        /**
         * May be null when passed to the two-argument constructor; getErrorCode then reports 1000,
         * the same default the other constructors set.
         */
        private Integer errorCode;

        public ClientException(String message) {
            super(message);
            errorCode = 1000;
            this.message = message;
        }

        public ClientException(Integer errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
            this.message = message;
        }

        public ClientException(String message, Throwable thrown) {
            super(message, thrown);
            errorCode = 1000;
            this.message = message;
        }

        public Integer getErrorCode() {
            return errorCode != null ? errorCode : 1000;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
