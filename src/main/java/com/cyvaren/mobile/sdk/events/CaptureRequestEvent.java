package com.cyvaren.mobile.sdk.events;

import com.cyvaren.mobile.sdk.camera.ResultCallback;

/** Asks whether a picture can be taken now; the callback hears the answer. */
public class CaptureRequestEvent {
    public final ResultCallback callback;

    public CaptureRequestEvent(ResultCallback callback) {
        this.callback = callback;
    }
}
