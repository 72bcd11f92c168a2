package com.ralnevio.common.utils;

import android.util.Log;

/**
 * Static logging for code that has no reader at hand (BLE, service, file helpers). It writes
 * through the debug logger the reader installs while a session log is open, else to logcat.
 */
public abstract class LogUtils {
    private static final String TAG = "DocumentReader";
    private static DebugLogger debugLogger;

    public static void setDebugLogger(DebugLogger logger) {
        debugLogger = logger;
    }

    public static void logMessage(String message) {
        DebugLogger logger = debugLogger;
        if (logger != null) logger.log(message);
        else Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        DebugLogger logger = debugLogger;
        if (logger != null) logger.logException(throwable);
        else Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
