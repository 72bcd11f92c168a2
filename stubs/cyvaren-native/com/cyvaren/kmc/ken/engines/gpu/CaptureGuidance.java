/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.CaptureGuidance, the GPU detection engine's capture guidance (JNI front of the vendor's native GPU library).
 * The native library ships with the vendor's SDK only and is not served by any registry: every
 * call throws UnsupportedOperationException.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import android.graphics.Rect;

public class CaptureGuidance {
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
