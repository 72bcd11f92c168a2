package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk.cameraapi.PreviewController;

/** Gives the preview controller of the video source (player or recorder) of the set type. */
public interface CameraController {
    void setCameraSourceType(VideoPlayerCameraSourceType cameraSourceType);

    PreviewController get();
}
