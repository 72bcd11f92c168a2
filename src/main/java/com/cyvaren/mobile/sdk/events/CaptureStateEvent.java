package com.cyvaren.mobile.sdk.events;

/** A capture was asked for: by the user (explicit) or forced, with or without a callback first. */
public class CaptureStateEvent {
    public final boolean explicitCapture;
    public final boolean requiresCallback;

    public CaptureStateEvent(boolean explicitCapture, boolean requiresCallback) {
        this.explicitCapture = explicitCapture;
        this.requiresCallback = requiresCallback;
    }
}
