package com.ralnevio.common.utils;

/**
 * Installed while a session log is open: logs an uncaught exception to it, then hands the
 * exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public Thread.UncaughtExceptionHandler getPreviousHandler() {
        return previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtils.logException(throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
