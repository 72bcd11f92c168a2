package com.cyvaren.mobile.sdk.camera;

import com.cyvaren.mobile.sdk.cameraapi.CameraFrameSource;

import javax.inject.Inject;

/** The frame provider the graph binds as the CameraFrameSource (CameraModule.provideCameraFrame). */
public class CameraFrameProvider implements CameraFrameSource {
    @Inject
    public CameraFrameProvider() {
    }
}
