package com.cyvaren.mobile.sdk.cameraapi;

/** A camera the capture graph can open, as its settings describe it. No caller uses a member of it. */
public interface CameraResource {
}
