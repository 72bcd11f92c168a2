package hr.telleza.android.crypto2;

/**
 * Exceptions related to the dskpp parsing
 */
public interface DskppExceptions {
    /**
     * Exception thrown when required data is missing.
     */
    public final static class DskppException extends Exception {

        /**
         * Error code
         */
        private Integer code;

        /**
         * Error message
         */
        private String message;

        /**
         * Main constructor
         */
        public DskppException(Integer code, String message) {
            super(message);
            // code may be null here; getCode returns it exactly as given.
            this.code = code;
            this.message = message;
        }

        /**
         * Alternative constructor
         */
        public DskppException(String message) {
            super(message);
            // 1000 is the code used when none is given; the cause constructor sets the same code.
            this.code = 1000;
            this.message = message;
        }

        /**
         * Alternative constructor, used to pass another exception
         */
        public DskppException(String message, Throwable cause) {
            super(message, cause);
            this.code = 1000;
            this.message = message;
        }

        /**
         * Error code getter
         */
        public final Integer getCode() {
            return code;
        }

        @Override
        public final String getMessage() {
            // Returns the message stored by the constructor, even when it is null.
            return message;
        }
    }
}
