package com.cyvaren.mobile.sdk.events;

/** Focusing for a capture ended; focused tells whether the camera is in focus. */
public class CaptureStopEvent {
    public final boolean focused;

    public CaptureStopEvent(boolean focused) {
        this.focused = focused;
    }
}
