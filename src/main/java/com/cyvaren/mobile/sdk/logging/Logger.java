package com.cyvaren.mobile.sdk.logging;

/**
 * The SDK's logger (SdkLog forwards to it): five levels, each with a message, a component or
 * object naming the source, and an exception; components can be switched off.
 */
public interface Logger {
    void setEnabled(String component, boolean enabled);

    /** Logs a message under a tag at info level. */
    void log(String tag, String message);

    void verbose(String message);
    void verbose(String component, String message);
    void verbose(String component, Throwable exception);
    void verbose(String component, String message, Throwable exception);
    void verbose(Object object, String message);
    void verbose(Object object, String message, Throwable exception);
    void verbose(Throwable exception);

    void debug(String message);
    void debug(String component, String message);
    void debug(String component, Throwable exception);
    void debug(String component, String message, Throwable exception);
    void debug(Object object, String message);
    void debug(Object object, String message, Throwable exception);
    void debug(Throwable exception);

    void info(String message);
    void info(String component, String message);
    void info(String component, Throwable exception);
    void info(String component, String message, Throwable exception);
    void info(Object object, String message);
    void info(Object object, String message, Throwable exception);
    void info(Throwable exception);

    void warn(String message);
    void warn(String component, String message);
    void warn(String component, Throwable exception);
    void warn(String component, String message, Throwable exception);
    void warn(Object object, String message);
    void warn(Object object, String message, Throwable exception);
    void warn(Throwable exception);

    void error(String message);
    void error(String component, String message);
    void error(String component, Throwable exception);
    void error(String component, String message, Throwable exception);
    void error(Object object, String message);
    void error(Object object, String message, Throwable exception);
    void error(Throwable exception);
}
