package com.cyvaren.mobile.sdk.cameraapi;

/** The decoder of camera option values that SdkModule binds (the Base64 decoder); no caller uses a member of it. */
public interface CameraOptions {
}
