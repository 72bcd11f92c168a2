/*
 * Runs the registered listeners in the order they were added, handing each the same payload and
 * cancellation token, and stops before the next listener once cancellation is requested.
 */
package com.cyvaren.mobile.sdk.extraction;

import com.cyvaren.mobile.sdk.workflow.Dispatcher;
import com.cyvaren.mobile.sdk.workflow.Listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenerChain implements Dispatcher {
    private List<Listener> listeners = new ArrayList<>();

    @Override
    public void addListeners(Listener... listeners) {
        Collections.addAll(this.listeners, listeners);
    }

    @Override
    public void dispatch(Object payload, bolts.CancellationToken callback) {
        for (Listener listener : listeners) {
            // A null token means the chain cannot be cancelled, so every listener runs.
            if (callback != null && callback.isCancellationRequested()) {
                break;
            }
            listener.onRequest(payload, callback);
        }
    }
}
