package com.cyvaren.mobile.sdk.events;

import com.cyvaren.mobile.sdk.camera.ResultCallback;

/** Asks the camera to focus for a capture; the callback hears whether it focused. */
public class CaptureStartEvent {
    public final ResultCallback callback;

    public CaptureStartEvent(ResultCallback callback) {
        this.callback = callback;
    }
}
