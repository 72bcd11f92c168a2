package com.cyvaren.mobile.sdk.events;

/** Asks the camera to drop its focus; restart tells that a new focus request follows at once. */
public class ResetFocusEvent {
    public final boolean restart;

    public ResetFocusEvent() {
        this(false);
    }

    public ResetFocusEvent(boolean restart) {
        this.restart = restart;
    }
}
