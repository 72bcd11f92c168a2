/*
 * Stand-in for com.cyvaren.android.abc.machine_vision.CaptureGuidance, the machine-vision engine's capture guidance (JNI front of the vendor's native tracker).
 * The native library ships with the vendor's SDK only and is not served by any registry: every
 * call throws UnsupportedOperationException.
 */
package com.cyvaren.android.abc.machine_vision;

import android.graphics.Rect;

public class CaptureGuidance {
    /** Which of the tracker's rectangles the guidance is computed from. */
    public enum GuidanceSource {
        BEST_RECTANGLE,
        LAST_RECTANGLE
    }

    public CaptureGuidance(TrackedDocument trackedDocument, GuidanceSource source) {
    }

    public CaptureGuidance() {
    }

    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("the native capture-guidance engine is not available");
    }

    public double getHorizontalMovementGuidance(Rect bounds, double fillTolerance) {
        throw unavailable();
    }

    public double getTurnGuidance(double threshold) {
        throw unavailable();
    }

    public double getVerticalMovementGuidance(Rect bounds, double fillTolerance) {
        throw unavailable();
    }

    public double getZoomGuidance(Rect bounds, double thresholdNear, double thresholdFar) {
        throw unavailable();
    }
}
