package com.cyvaren.mobile.sdk.capture;

/** Drives a capture; a detector tells it when its settings change. */
public interface CaptureController {
    void onSettingsChanged();
}
