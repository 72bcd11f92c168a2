package com.cyvaren.mobile.sdk.events;

/** Turns the use of focus areas on or off. */
public class FocusAreasEnabledEvent {
    public final boolean enabled;

    public FocusAreasEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
