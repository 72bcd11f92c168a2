package com.cyvaren.mobile.sdk.camera;

import com.cyvaren.mobile.sdk.cameraapi.CameraUiController;

import javax.inject.Inject;

/** What SdkModule binds as the CameraUiController; no caller uses a member of it. */
public class CameraControllerImpl implements CameraUiController {
    @Inject
    public CameraControllerImpl() {
    }
}
