package hr.telleza.android.crypto2;

/**
 * Names the calling method (for tracing the provisioning steps); TokenExchange calls it between
 * steps and ignores the result.
 */
public final class SystemData {

    private SystemData() {
    }

    public static String getMethod() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        return stack.length > 2 ? stack[2].getMethodName() : "";
    }
}
