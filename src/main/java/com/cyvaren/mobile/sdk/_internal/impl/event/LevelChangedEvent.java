package com.cyvaren.mobile.sdk._internal.impl.event;

/**
 * The device tilt in degrees, less the level offsets, and how fast it changes.
 */
public class LevelChangedEvent {
    public final float roll;
    public final float pitch;
    public final float rollVelocity;
    public final float pitchVelocity;

    public LevelChangedEvent(float roll, float pitch, float rollVelocity, float pitchVelocity) {
        this.roll = roll;
        this.pitch = pitch;
        this.rollVelocity = rollVelocity;
        this.pitchVelocity = pitchVelocity;
    }
}
