/*
 * Adapts a machine-vision CaptureGuidance to INativeGuidance by passing each request and its
 * arguments straight through and returning the signed double unchanged, so DetectionGuidance can
 * read its sign.
 */
package com.cyvaren.kmc.ken.engines;

import android.graphics.Rect;

import com.cyvaren.android.abc.machine_vision.CaptureGuidance;

/**
 * Holds no state besides the wrapped guidance, so each call repeats the underlying computation.
 */
class AbcGuidanceAdapter implements INativeGuidance {
  private final CaptureGuidance captureGuidance;

  public AbcGuidanceAdapter(CaptureGuidance captureGuidance) {
    this.captureGuidance = captureGuidance;
  }

  @Override
  public double getHorizontalMovementGuidance(Rect bounds, double fillTolerance) {
    return captureGuidance.getHorizontalMovementGuidance(bounds, fillTolerance);
  }

  @Override
  public double getTurnGuidance(double threshold) {
    return captureGuidance.getTurnGuidance(threshold);
  }

  @Override
  public double getVerticalMovementGuidance(Rect bounds, double fillTolerance) {
    return captureGuidance.getVerticalMovementGuidance(bounds, fillTolerance);
  }

  @Override
  public double getZoomGuidance(Rect bounds, double thresholdNear, double thresholdFar) {
    return captureGuidance.getZoomGuidance(bounds, thresholdNear, thresholdFar);
  }
}
