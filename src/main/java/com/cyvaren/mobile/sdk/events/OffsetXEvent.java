package com.cyvaren.mobile.sdk.events;

/**
 * Sets the sideways tilt, in degrees within [-180, 180], that counts as level.
 */
public class OffsetXEvent {
    public final float offset;

    public OffsetXEvent(float offset) {
        this.offset = offset;
    }
}
