/*
 * Scans the device's cameras through the legacy android.hardware.Camera API and records which of
 * three kinds exist. It then turns the requested kind into an index that assumes the present
 * cameras are numbered back first, then front, then infrared.
 */
package com.ralnevio.documentreader.api.internal.ledlights;

import android.hardware.Camera;
import android.util.Log;

public abstract class CameraIdResolver {

    /**
     * Returns a camera index for "back", "front" or "infrared", or -1 when that kind was not
     * found. Any other string also gives -1, and cameraType must be non-null.
     */
    public static int findCameraId(String cameraType) {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Log.d("vlog", "numberOfCameras:" + numberOfCameras);
        int backExist = 0;
        int frontExist = 0;
        int infraredExist = 0;
        int cameraId;
        // A camera's kind is recognised by its facing and sensor orientation.
        for (int i = 0; i < numberOfCameras; i++) {
            Log.d("vlog", "cameraInfo.orientation\uff1a" + cameraInfo.orientation);
            // One CameraInfo is reused for every index, and each call overwrites its facing and
            // orientation.
            Camera.getCameraInfo(i, cameraInfo);
            int facing = cameraInfo.facing;
            // Facing 0 is CAMERA_FACING_BACK; on it, orientation 270 marks the back camera and 90
            // the infrared one, while 180 is only logged.
            if (facing == 0) {
                if (cameraInfo.orientation == 270) {
                    Log.d("vlog", "backExist:" + i);
                    backExist = 1;
                }
                if (cameraInfo.orientation == 90) {
                    Log.d("vlog", "infraredExist:" + i);
                    infraredExist = 1;
                }
                if (cameraInfo.orientation == 180) {
                    Log.d("vlog", "irisExist:" + i);
                }
            } else if (facing == 1 && cameraInfo.orientation == 90) {
                Log.d("vlog", "frontExist:" + i);
                frontExist = 1;
            }
            Log.d("vlog", "facing:" + cameraInfo.facing);
            Log.d("vlog", "orientation:" + cameraInfo.orientation);
            Log.d("CITCommonUtils", "cameraInfo.facing = " + cameraInfo.facing + " cameraInfo.orientation = " + cameraInfo.orientation);
        }
        // The flags only record presence, so the index is the count of kinds ahead in that order:
        // front is 1 with a back camera and 0 without.
        if (cameraType.equals("back")) {
            cameraId = backExist != 0 ? 0 : -1;
        } else if (!cameraType.equals("front")) {
            // Infrared counts the back and front cameras before it: both present gives 2, one of
            // them gives 1, and neither gives 0. Without an infrared match, or for an unknown
            // type, the result is -1.
            if (cameraType.equals("infrared") && infraredExist != 0) {
                if (backExist != 0) {
                    cameraId = frontExist != 0 ? 2 : 1;
                } else {
                    cameraId = frontExist;
                }
            } else {
                cameraId = -1;
            }
        } else if (frontExist != 0) {
            cameraId = backExist != 0 ? 1 : 0;
        } else {
            cameraId = -1;
        }
        Log.d("CITCommonUtils", "getCameraId(), type = " + cameraType + "  cameraId = " + cameraId);
        return cameraId;
    }
}
