package com.cyvaren.mobile.sdk.events;

/**
 * How still the device is held, 0 (moving) to 100 (still).
 */
public class StabilityEvent {
    public final int value;

    public StabilityEvent(int value) {
        this.value = value;
    }
}
