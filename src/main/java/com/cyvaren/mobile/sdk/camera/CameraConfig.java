package com.cyvaren.mobile.sdk.camera;

import com.cyvaren.mobile.sdk.cameraapi.CameraResource;

import javax.inject.Inject;

/** The camera configuration the graph binds as the CameraResource (CameraModule.provideCameraConfig). */
public class CameraConfig implements CameraResource {
    @Inject
    public CameraConfig() {
    }
}
