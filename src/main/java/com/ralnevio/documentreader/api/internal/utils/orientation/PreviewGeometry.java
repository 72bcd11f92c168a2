package com.ralnevio.documentreader.api.internal.utils.orientation;

import android.content.Context;

import com.ralnevio.common.CameraFragment;

/**
 * The preview size as the screen shows it: the camera's preview size, turned when the sensor is
 * mounted across the screen (90 or 270 degrees) and the screen is in portrait.
 */
public abstract class PreviewGeometry {
    private static boolean turned(CameraFragment camera, Context context) {
        int sensor = camera.getSensorOrientation();
        return (sensor == 90 || sensor == 270) != OrientationUtils.isLandscape(context);
    }

    public static int previewWidth(CameraFragment camera, Context context) {
        return turned(camera, context) ? camera.getPreviewHeight() : camera.getPreviewWidth();
    }

    public static int previewHeight(CameraFragment camera, Context context) {
        return turned(camera, context) ? camera.getPreviewWidth() : camera.getPreviewHeight();
    }
}
