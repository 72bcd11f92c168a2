package com.cyvaren.mobile.sdk.camera;

/** Chooses where the camera focuses while it is attached to a preview. */
public interface FocusDetector {
    void attach(CameraPreview preview);

    void detach();

    void updateFocusAreas();
}
