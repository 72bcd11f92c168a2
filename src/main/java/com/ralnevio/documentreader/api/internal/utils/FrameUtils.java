package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Rect;

import com.ralnevio.common.CameraFragment;
import com.ralnevio.common.enums.CameraFacing;
import com.ralnevio.common.enums.Orientation2;
import com.ralnevio.documentreader.api.internal.params.CaptureParams2;

/**
 * Builds the image parameters sent to the core with a camera frame.
 */
public abstract class FrameUtils {

    /**
     * Parameters for a frame of this size and format from this camera: the light, the rotation
     * between the screen orientation and the sensor (in degrees), the camera side and the current
     * exposure and ISO when the camera reports them.
     */
    public static CaptureParams2 createParams(CameraFragment camera, int width, int height, int format, int orientation, int light) {
        CaptureParams2 params = new CaptureParams2(width, height, format);
        params.light = light;
        params.imageFormat = format;
        int rotation = camera.getSensorOrientation() - Orientation2.toDegrees(orientation);
        params.rotation = (rotation % 360 + 360) % 360;
        params.cameraType = camera.getPageSide(camera.getContext(), camera.getCameraId()) == CameraFacing.FRONT ? "front" : "back";
        Float exposure = camera.getExposureTime();
        if (exposure != null) params.exposureTime = exposure;
        Integer iso = camera.getIso();
        if (iso != null) params.iso = iso;
        return params;
    }

    /**
     * Limits recognition to the on-screen frame: the rectangle, given in the coordinates of a view
     * of viewWidth x viewHeight showing the whole frame, is scaled to frame pixels and clamped.
     */
    public static void applyCrop(CaptureParams2 params, Rect rect, int frameWidth, int frameHeight, int viewWidth, int viewHeight) {
        if (rect == null || viewWidth <= 0 || viewHeight <= 0 || frameWidth <= 0 || frameHeight <= 0) return;
        float sx = (float) frameWidth / viewWidth;
        float sy = (float) frameHeight / viewHeight;
        params.frameLeft = clamp((int) (rect.left * sx), frameWidth);
        params.frameRight = clamp((int) (rect.right * sx), frameWidth);
        params.frameTop = clamp((int) (rect.top * sy), frameHeight);
        params.frameBottom = clamp((int) (rect.bottom * sy), frameHeight);
        params.cropped = true;
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
