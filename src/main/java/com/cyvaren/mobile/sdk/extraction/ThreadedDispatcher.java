/*
 * Runs the listener chain on a fresh background thread, one dispatch at a time across the process,
 * and passes each finished payload to the result handler before clearing the busy flag.
 */
package com.cyvaren.mobile.sdk.extraction;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.pipeline.ExtractionResultHandler;

public class ThreadedDispatcher extends ListenerChain {

    // Only one dispatch may run at a time across all instances.
    private static boolean busy;

    private final ExtractionResultHandler tracker;

    public ThreadedDispatcher(ExtractionResultHandler tracker) {
        this.tracker = tracker;
    }

    @Override
    public synchronized void dispatch(
            final Object payload,
            final bolts.CancellationToken callback) {
        // The test and the set share the class lock, so a concurrent second call throws on the
        // caller's thread instead of waiting.
        synchronized (ThreadedDispatcher.class) {
            if (busy) {
                throw new KmcRuntimeException(ErrorInfo.KMC_EV_PROCESS_PAGE_BUSY);
            }
            busy = true;
        }
        new Thread() {
            @Override
            public void run() {
                dispatchGuarded(payload, callback);
            }
        }.start();
    }

    private void dispatchGuarded(Object payload, bolts.CancellationToken callback) {
        try {
            super.dispatch(payload, callback);
        } finally {
            synchronized (ThreadedDispatcher.class) {
                tracker.onRequest(payload, callback);
                busy = false;
            }
        }
    }
}
