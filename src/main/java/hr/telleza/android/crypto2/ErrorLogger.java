package hr.telleza.android.crypto2;

public final class ErrorLogger {
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Notes a serialize/parse call that this element does not implement.
     */
    public static void log() {
        android.util.Log.w("ErrorLogger", "Serialization of this element is not implemented");
    }

    /**
     * Notes a call of a method the element does not support (parsing of client-side elements).
     */
    public static void logUnsupportedCall() {
        android.util.Log.w("ErrorLogger", "Unsupported call");
    }
}
