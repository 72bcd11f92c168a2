package com.cyvaren.mobile.sdk.events;

/**
 * The display rotation changed; rotation is a Surface.ROTATION_* value.
 */
public class OrientationEvent {
    public final int rotation;

    public OrientationEvent(int rotation) {
        this.rotation = rotation;
    }
}
