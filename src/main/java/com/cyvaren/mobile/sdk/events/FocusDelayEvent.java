package com.cyvaren.mobile.sdk.events;

/** Sets how long (ms) the timed focus waits before it counts the camera as focused. */
public class FocusDelayEvent {
    public final int delay;

    public FocusDelayEvent(int delay) {
        this.delay = delay;
    }
}
