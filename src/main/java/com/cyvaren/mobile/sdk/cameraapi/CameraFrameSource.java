package com.cyvaren.mobile.sdk.cameraapi;

/** Where the capture graph takes camera frames from. No caller uses a member of it. */
public interface CameraFrameSource {
}
