package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.events.CaptureStopEvent;
import com.squareup.otto.Subscribe;
import javax.inject.Inject;

/** Counts, from the bus, how often focusing for a capture ended in focus and how often not. */
public class FocusStatistics {
    private int focusedCount;
    private int unfocusedCount;

    @Inject
    public FocusStatistics(IBus bus) {
        bus.register(this);
    }

    @Subscribe
    public void onCaptureStop(CaptureStopEvent event) {
        if (event.focused) {
            focusedCount++;
        } else {
            unfocusedCount++;
        }
    }

    public int getFocusedCount() {
        return focusedCount;
    }

    public int getUnfocusedCount() {
        return unfocusedCount;
    }
}
