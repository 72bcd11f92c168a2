package com.ralnevio.core.utils;

import android.util.Log;

/**
 * Logcat output of the core's Java side; enabled is switched by NativeWrapper.setEnableLogs.
 */
public abstract class Logger2 {
    public static boolean enabled = false;

    public static void log(String tag, String message) {
        if (enabled) Log.d(tag, message);
    }

    /**
     * Errors are always written.
     */
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
