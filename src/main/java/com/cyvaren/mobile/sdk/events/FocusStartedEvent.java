package com.cyvaren.mobile.sdk.events;

import com.cyvaren.mobile.sdk.camera.PreviewController;

/** A focus strategy started on the given preview. */
public class FocusStartedEvent {
    public final PreviewController controller;

    public FocusStartedEvent(PreviewController controller) {
        this.controller = controller;
    }
}
