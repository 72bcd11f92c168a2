package com.ralnevio.common;

/**
 * What a camera fragment reports to its activity: each preview frame (NV21 bytes, or JPEG bytes
 * in picture mode) and whether the camera asked for could be opened.
 */
public interface CameraListener {
    void onFrame(byte[] buffer);

    void onCameraSwitched(boolean isCameraOpened);
}
