package com.cyvaren.mobile.sdk.cameraapi;

/** Where the capture graph shows the camera preview. No caller uses a member of it. */
public interface PreviewView {
}
