/*
 * Decides whether the detected document is turned the other way from the target rectangle by
 * comparing width-to-height aspect ratios. The detected tetragon is first reduced to a tilt-free
 * rectangle by the injected bounding-rect calculator. If either shape is close to square, it
 * reports ORIENTATION_OK. Otherwise it reports ORIENTATION_CHANGE only when one shape is wider
 * than tall and the other taller than wide.
 */
package com.cyvaren.kmc.ken.engines;

import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.OrientationGuidance;

class OrientationCalculator implements IOrientationGuidanceCalculator {
  /**
   * The open interval from about 0.909 to 1.1 counts as square, so an aspect ratio of exactly 1
   * never reaches the final comparison.
   */
  private static final double MIN_ASPECT = 10 / 11.0;
  private static final double MAX_ASPECT = 11 / 10.0;

  private final IBoundingRectCalculator rectCalculator;

  public OrientationCalculator(IBoundingRectCalculator rectCalculator) {
    this.rectCalculator = rectCalculator;
  }

  private static boolean isSquarish(double aspectRatio) {
    return MIN_ASPECT < aspectRatio && aspectRatio < MAX_ASPECT;
  }

  @Override
  public OrientationGuidance calculate(final Rect targetRect, final BoundingTetragon detectedBounds) {
    final Rect newRect = rectCalculator.calculate(detectedBounds);
    final double newAspect = (double) newRect.width() / newRect.height();
    if (isSquarish(newAspect)) {
      return OrientationGuidance.ORIENTATION_OK;
    }
    final double oldAspect = (double) targetRect.width() / targetRect.height();

    // if target rect is square, do nothing
    if (isSquarish(oldAspect)) {
      return OrientationGuidance.ORIENTATION_OK;
    }

    // Example: a detected 300x400 rect (0.75) against a 1600x900 target (about 1.78) gives
    // ORIENTATION_CHANGE, while a detected 400x300 rect against the same target gives
    // ORIENTATION_OK.
    if ((newAspect < 1 && oldAspect > 1) ||
        (newAspect > 1 && oldAspect < 1)) {
      return OrientationGuidance.ORIENTATION_CHANGE;
    }
    return OrientationGuidance.ORIENTATION_OK;
  }
}
