package com.cyvaren.mobile.sdk.cameraapi;

/** A binding of the capture graph (SdkModule); no caller uses a member of it. */
public interface ActiveCameraSource {
}
