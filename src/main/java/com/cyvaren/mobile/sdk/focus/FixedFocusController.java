/*
 * Focus strategy that never runs a focus request. Starting it, and each added callback, post a
 * CaptureStopEvent carrying true on the bus, and callbacks are answered with true at once. stop
 * does nothing.
 */
package com.cyvaren.mobile.sdk.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.camera.FocusStrategy;
import com.cyvaren.mobile.sdk.camera.PreviewController;
import com.cyvaren.mobile.sdk.camera.ResultCallback;
import com.cyvaren.mobile.sdk.events.CaptureStopEvent;

import javax.inject.Inject;

public class FixedFocusController implements FocusStrategy {
    private final IBus bus;

    @Override
    public void addCallback(ResultCallback callback) {
        bus.post(new CaptureStopEvent(true));
        callback.onResult(true);
    }

    @Override
    public void start(PreviewController controller) {
        bus.post(new CaptureStopEvent(true));
    }

    @Override
    public void stop() {
    }

    /**
     * Rejects a null bus, so that every later post has a target.
     */
    @Inject
    public FixedFocusController(IBus bus) {
        if (bus == null) {
            throw new IllegalArgumentException("bus cannot be null");
        }

        this.bus = bus;
    }
}
