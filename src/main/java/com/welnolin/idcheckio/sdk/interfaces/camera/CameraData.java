package com.welnolin.idcheckio.sdk.interfaces.camera;

/** A camera of the device, as the host is told of it. */
public interface CameraData {
    int getCameraID();

    Facing getFacing();

    /** Whether the capture may use this camera; the host can turn a camera off when told of the list. */
    boolean isEnabled();

    void setEnabled(boolean enabled);
}
