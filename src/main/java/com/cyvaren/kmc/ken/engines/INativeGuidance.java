package com.cyvaren.kmc.ken.engines;

import android.graphics.Rect;

/**
 * Movement guidance from a native detection engine: signed amounts, 0 when no move is needed.
 */
interface INativeGuidance {
    double getHorizontalMovementGuidance(Rect bounds, double fillTolerance);

    double getTurnGuidance(double threshold);

    double getVerticalMovementGuidance(Rect bounds, double fillTolerance);

    double getZoomGuidance(Rect bounds, double thresholdNear, double thresholdFar);
}
