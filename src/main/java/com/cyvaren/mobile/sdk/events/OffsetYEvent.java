package com.cyvaren.mobile.sdk.events;

/**
 * Sets the forward tilt, in degrees within [-180, 180], that counts as level.
 */
public class OffsetYEvent {
    public final float offset;

    public OffsetYEvent(float offset) {
        this.offset = offset;
    }
}
