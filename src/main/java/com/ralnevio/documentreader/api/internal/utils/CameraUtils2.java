/*
 * Counts the device's cameras through either the camera2 CameraManager or the legacy Camera class,
 * as the caller's apiVersion selects.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public abstract class CameraUtils2 {
    public static int getCameraCount(final Context context, final int apiVersion) {
        // Only 2 selects camera2, any other value uses Camera; a CameraAccessException while
        // listing ids yields 0.
        if (apiVersion == 2) {
            CameraManager manager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            try {
                return manager.getCameraIdList().length;
            } catch (CameraAccessException e) {
                return 0;
            }
        } else {
            return Camera.getNumberOfCameras();
        }
    }
}
