package com.welnolin.idcheckio.sdk.interfaces.camera;

/** A camera of the device, as the host is told of it. */
public interface CameraData {
    int getCameraID();

    Facing getFacing();
}
