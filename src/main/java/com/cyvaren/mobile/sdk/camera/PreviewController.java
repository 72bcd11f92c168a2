package com.cyvaren.mobile.sdk.camera;

/** Controls the running camera preview. */
public interface PreviewController extends CameraPreview {
    void setFocusMode(FocusMode mode);
}
