package com.ralnevio.common.utils;

import com.ralnevio.common.CameraFragment;

/**
 * Pinch zoom: the current zoom times the gesture's scale factor, kept between 1 and the camera's
 * highest zoom.
 */
public abstract class ZoomUtils {
    public static float scaledZoom(CameraFragment camera, float scaleFactor) {
        float zoom = camera.getZoom() * scaleFactor;
        return Math.max(1.0F, Math.min(zoom, camera.getZoomLevels()));
    }
}
