package com.cyvaren.mobile.sdk.camera;

import com.cyvaren.mobile.sdk.cameraapi.CameraResource;

import javax.inject.Inject;

/** The camera settings the graph binds as the CameraResource (CameraModule.provideCameraSettings). */
public class CameraSettingsHolder implements CameraResource {
    @Inject
    public CameraSettingsHolder() {
    }
}
