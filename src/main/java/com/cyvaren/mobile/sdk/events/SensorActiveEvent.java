package com.cyvaren.mobile.sdk.events;

/**
 * Switches the level and stability reports on or off.
 */
public class SensorActiveEvent {
    public final boolean active;

    public SensorActiveEvent(boolean active) {
        this.active = active;
    }
}
