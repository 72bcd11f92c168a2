package com.ralnevio.common.utils;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The SDK's logger. Nothing is written while enabled is false. Messages go to logcat while
 * printToConsole is true, and to the java.util.logging Logger set by setLogger (the session's
 * log file) when there is one.
 */
public class DebugLogger {
    private static final String TAG = "DocumentReader";
    public boolean enabled = true;
    public boolean printToConsole = true;
    private Logger logger;

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    private void write(Level level, String message, Throwable throwable) {
        if (!enabled) return;
        if (printToConsole) {
            if (level == Level.SEVERE) Log.e(TAG, String.valueOf(message), throwable);
            else if (level == Level.WARNING) Log.w(TAG, String.valueOf(message), throwable);
            else Log.d(TAG, String.valueOf(message), throwable);
        }
        Logger target = logger;
        if (target != null) {
            if (throwable != null) target.log(level, message, throwable);
            else target.log(level, message);
        }
    }

    public void log(String message) {
        write(Level.INFO, message, null);
    }

    public void log(Throwable throwable) {
        write(Level.SEVERE, String.valueOf(throwable), throwable);
    }

    public void debug(String message) {
        write(Level.FINE, message, null);
    }

    public void info(String message) {
        write(Level.INFO, message, null);
    }

    public void error(Throwable throwable) {
        write(Level.SEVERE, String.valueOf(throwable), throwable);
    }

    public void logException(Throwable throwable) {
        write(Level.SEVERE, String.valueOf(throwable), throwable);
    }

    public void logError(Throwable throwable) {
        write(Level.SEVERE, String.valueOf(throwable), throwable);
    }

    public void logError(String message) {
        write(Level.SEVERE, message, null);
    }

    public void logWarning(String message) {
        write(Level.WARNING, message, null);
    }

    public void logWarning(Throwable throwable) {
        write(Level.WARNING, String.valueOf(throwable), throwable);
    }

    public void warning(Throwable throwable) {
        write(Level.WARNING, String.valueOf(throwable), throwable);
    }

    public void warn(String message) {
        write(Level.WARNING, message, null);
    }

    public void logInfo(String message) {
        write(Level.INFO, message, null);
    }

    public void logDebug(String message) {
        write(Level.FINE, message, null);
    }
}
