package com.cyvaren.mobile.sdk.logging;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logger writing to logcat. The tag is the component, or the simple class name of the object; a
 * component switched off with setEnabled logs nothing (all are on until then).
 */
public class LogcatLogger implements Logger {
    private static final String DEFAULT_TAG = "CyvarenSDK";
    private final Map<String, Boolean> enabled = new ConcurrentHashMap<>();

    @Override
    public void setEnabled(String component, boolean isEnabled) {
        enabled.put(component, isEnabled);
    }

    @Override
    public void log(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    private void write(int priority, String tag, String message, Throwable exception) {
        String t = tag == null ? DEFAULT_TAG : tag;
        if (Boolean.FALSE.equals(enabled.get(t))) {
            return;
        }
        String text = message == null ? "" : message;
        if (exception != null) {
            text = text + "\n" + Log.getStackTraceString(exception);
        }
        Log.println(priority, t.length() > 23 ? t.substring(t.length() - 23) : t, text);
    }

    private static String tagOf(Object object) {
        return object == null ? null : object.getClass().getSimpleName();
    }

    @Override
    public void verbose(String message) {
        write(Log.VERBOSE, null, message, null);
    }

    @Override
    public void verbose(String component, String message) {
        write(Log.VERBOSE, component, message, null);
    }

    @Override
    public void verbose(String component, Throwable exception) {
        write(Log.VERBOSE, component, null, exception);
    }

    @Override
    public void verbose(String component, String message, Throwable exception) {
        write(Log.VERBOSE, component, message, exception);
    }

    @Override
    public void verbose(Object object, String message) {
        write(Log.VERBOSE, tagOf(object), message, null);
    }

    @Override
    public void verbose(Object object, String message, Throwable exception) {
        write(Log.VERBOSE, tagOf(object), message, exception);
    }

    @Override
    public void verbose(Throwable exception) {
        write(Log.VERBOSE, null, null, exception);
    }

    @Override
    public void debug(String message) {
        write(Log.DEBUG, null, message, null);
    }

    @Override
    public void debug(String component, String message) {
        write(Log.DEBUG, component, message, null);
    }

    @Override
    public void debug(String component, Throwable exception) {
        write(Log.DEBUG, component, null, exception);
    }

    @Override
    public void debug(String component, String message, Throwable exception) {
        write(Log.DEBUG, component, message, exception);
    }

    @Override
    public void debug(Object object, String message) {
        write(Log.DEBUG, tagOf(object), message, null);
    }

    @Override
    public void debug(Object object, String message, Throwable exception) {
        write(Log.DEBUG, tagOf(object), message, exception);
    }

    @Override
    public void debug(Throwable exception) {
        write(Log.DEBUG, null, null, exception);
    }

    @Override
    public void info(String message) {
        write(Log.INFO, null, message, null);
    }

    @Override
    public void info(String component, String message) {
        write(Log.INFO, component, message, null);
    }

    @Override
    public void info(String component, Throwable exception) {
        write(Log.INFO, component, null, exception);
    }

    @Override
    public void info(String component, String message, Throwable exception) {
        write(Log.INFO, component, message, exception);
    }

    @Override
    public void info(Object object, String message) {
        write(Log.INFO, tagOf(object), message, null);
    }

    @Override
    public void info(Object object, String message, Throwable exception) {
        write(Log.INFO, tagOf(object), message, exception);
    }

    @Override
    public void info(Throwable exception) {
        write(Log.INFO, null, null, exception);
    }

    @Override
    public void warn(String message) {
        write(Log.WARN, null, message, null);
    }

    @Override
    public void warn(String component, String message) {
        write(Log.WARN, component, message, null);
    }

    @Override
    public void warn(String component, Throwable exception) {
        write(Log.WARN, component, null, exception);
    }

    @Override
    public void warn(String component, String message, Throwable exception) {
        write(Log.WARN, component, message, exception);
    }

    @Override
    public void warn(Object object, String message) {
        write(Log.WARN, tagOf(object), message, null);
    }

    @Override
    public void warn(Object object, String message, Throwable exception) {
        write(Log.WARN, tagOf(object), message, exception);
    }

    @Override
    public void warn(Throwable exception) {
        write(Log.WARN, null, null, exception);
    }

    @Override
    public void error(String message) {
        write(Log.ERROR, null, message, null);
    }

    @Override
    public void error(String component, String message) {
        write(Log.ERROR, component, message, null);
    }

    @Override
    public void error(String component, Throwable exception) {
        write(Log.ERROR, component, null, exception);
    }

    @Override
    public void error(String component, String message, Throwable exception) {
        write(Log.ERROR, component, message, exception);
    }

    @Override
    public void error(Object object, String message) {
        write(Log.ERROR, tagOf(object), message, null);
    }

    @Override
    public void error(Object object, String message, Throwable exception) {
        write(Log.ERROR, tagOf(object), message, exception);
    }

    @Override
    public void error(Throwable exception) {
        write(Log.ERROR, null, null, exception);
    }
}
