package com.cyvaren.mobile.sdk.cameraapi;

/** The controller of a preview source (camera, CameraX or video); SdkModule binds it as the active camera source. */
public interface PreviewController extends ActiveCameraSource {
}
