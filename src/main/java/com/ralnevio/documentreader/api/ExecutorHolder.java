/*
 * Gives subclasses a single background thread that runs submitted tasks one at a time in order. It
 * also provides an executor that posts callbacks to the main thread's Looper, and an enabled flag
 * that subclasses set.
 */
package com.ralnevio.documentreader.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class ExecutorHolder {

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final Executor mainThreadExecutor = new MainThreadExecutor();
    protected boolean enabled;

    public ExecutorHolder() {
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public Executor getCallbackExecutor() {
        return mainThreadExecutor;
    }

    boolean isEnabled() {
        return enabled;
    }

    /**
     * Posting through a Handler on the main Looper makes callbacks run later on the UI thread,
     * never inline on the thread that calls execute.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
