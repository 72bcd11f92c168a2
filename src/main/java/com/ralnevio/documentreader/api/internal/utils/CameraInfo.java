package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

/**
 * How many cameras the chosen API (2 is camera2, anything else the legacy API) can open.
 */
public abstract class CameraInfo {
    public static int count(Context context, int cameraApi) {
        if (cameraApi == 2) {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (manager != null) {
                try {
                    return manager.getCameraIdList().length;
                } catch (CameraAccessException | RuntimeException e) {
                    return Camera.getNumberOfCameras();
                }
            }
        }
        return Camera.getNumberOfCameras();
    }
}
