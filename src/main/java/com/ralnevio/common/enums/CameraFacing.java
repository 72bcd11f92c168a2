package com.ralnevio.common.enums;

/**
 * Which way a camera, or a document page to be captured, faces; the values are those of
 * android.hardware.Camera.CameraInfo.
 */
public abstract class CameraFacing {
    public static final int BACK = 0;
    public static final int FRONT = 1;
}
