package com.fintech.digitaljourneysdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;

/**
 * Opens the first camera with a requested facing and keeps a text log of the search, read back
 * through getLogs.
 */
public class CameraManager {

    public int openedCameraId;
    private final StringBuilder logs;
    private final Context mContext;

    public CameraManager(Context ctx) {
        mContext = ctx;
        logs = new StringBuilder();
    }

    /**
     * Check if this device has a camera
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Returns the id of the first camera with the given facing, or -1 if none is found.
     */
    private int findCameraID(int cameraFacing) {
        // Stays -1 when nothing matches; with several matches the lowest id wins because the loop
        // stops at the first.
        int cameraID = -1;
        // Search for a camera with the requested facing
        int numberOfCameras = Camera.getNumberOfCameras();
        logs.append("Number of cameras: " + numberOfCameras + "\n");
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                cameraID = i;
                Log.d("CAMERA", "Camera found");
                logs.append("Found first camera with id " + cameraID + "\n");
                break;
            }
        }
        return cameraID;
    }

    /**
     * Returns null when the camera cannot be opened; the error goes to the log instead.
     */
    public Camera getCameraInstance(int cameraFacing) {
        Camera c = null;
        int cameraId = findCameraID(cameraFacing);
        // Stored before opening, even when -1, so CameraPreview can look up this camera's
        // orientation.
        openedCameraId = cameraId;
        try {
            c = Camera.open(cameraId); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            logs.append("Camera not available, maybe in use: " + e.toString() + "\n");
        }
        return c; // returns null if camera is unavailable
    }

    public String getLogs() {
        return logs.toString();
    }
}
