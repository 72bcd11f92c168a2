/*
 * Detection result that adds movement, turn, orientation and zoom guidance to the base result.
 * Movement and turn guidance come from a DetectionGuidance built over the native guidance.
 * Orientation guidance is computed once in the constructor. Zoom guidance is worked out on first
 * request: it reports ZOOM_IN when the detected shape is clearly smaller than the target rectangle
 * on both edges, and otherwise falls back to the native zoom guidance.
 */
package com.cyvaren.kmc.ken.engines;

import android.graphics.Point;
import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.HorizontalGuidance;
import com.cyvaren.kmc.ken.engines.data.OrientationGuidance;
import com.cyvaren.kmc.ken.engines.data.TurnGuidance;
import com.cyvaren.kmc.ken.engines.data.VerticalGuidance;
import com.cyvaren.kmc.ken.engines.data.ZoomGuidance;
import com.cyvaren.mobile.sdk._internal.impl.detection.Frame;

import java.util.List;

class GuidedDetectionResult extends DocumentDetectionResult {

  private final GuidanceProvider guidance;
  private final IBoundingRectCalculator boundingRectCalculator;
  private final DocumentDetectionSettings settings;
  private final OrientationGuidance orientationGuidance;
  /**
   * Starts null and is filled lazily by getZoomGuidance, so it is computed once.
   */
  private ZoomGuidance zoomGuidance;
  private final int frameWidth;
  private final int frameHeight;

  GuidedDetectionResult(Rect bounds,
      List<Point> tetragonCorners,
      Frame frame,
      INativeGuidance nativeGuidance,
      DocumentDetectionSettings settings,
      IBoundingRectCalculator boundingRectCalculator,
      IOrientationGuidanceCalculator orientationGuidanceCalculator) {
    super(bounds, tetragonCorners, frame);
    this.settings = settings;
    // Uses the three-argument DetectionGuidance, so the corner-near-edge ZOOM_OUT override is off
    // for this result.
    this.guidance = new DetectionGuidance(nativeGuidance, this.settings, bounds);
    this.boundingRectCalculator = boundingRectCalculator;
    // the inherited detected tetragon, not the rectangle parameter
    this.orientationGuidance = orientationGuidanceCalculator.calculate(bounds, this.bounds);
    // The frame size is kept only to decide later which edge of the image is the long one.
    this.frameWidth = frame.getWidth();
    this.frameHeight = frame.getHeight();
  }

  @Override
  public HorizontalGuidance getHorizontalMovementGuidance() {
    return guidance.getHorizontalGuidance();
  }

  @Override
  public OrientationGuidance getOrientationGuidance() {
    return orientationGuidance;
  }

  @Override
  public TurnGuidance getTurnGuidance() {
    return guidance.getTurnGuidance();
  }

  @Override
  public VerticalGuidance getVerticalMovementGuidance() {
    return guidance.getVerticalGuidance();
  }

  @Override
  public ZoomGuidance getZoomGuidance() {
    // If the fallback native zoom guidance is itself null, the field stays null and the
    // computation repeats on the next call.
    if (zoomGuidance == null) {
      updateZoomGuidance(frameWidth, frameHeight);
    }

    return zoomGuidance;
  }

  private void updateZoomGuidance(final int imageWidth, final int imageHeight) {
    // The bounding rect comes from the detected shape after the calculator removes its tilt, so
    // its width and height stand for the document's own size.
    final Rect boundingRect = boundingRectCalculator.calculate(getBounds());
    // Example: a 800x400 bounding rect against a 1600x900 target gives widthRatio 0.5 and
    // heightRatio about 0.44.
    final double widthRatio = (double) boundingRect.width() / getTargetRect().width();
    final double heightRatio = (double) boundingRect.height() / getTargetRect().height();
    // In a landscape image the width ratio is the long-edge ratio. A square image counts as
    // portrait, so there the height ratio is used.
    final double longEdgeRatio = imageWidth > imageHeight ? widthRatio : heightRatio;
    final double shortEdgeRatio = imageWidth > imageHeight ? heightRatio : widthRatio;
    // Both ratios must fall below their thresholds to force ZOOM_IN; if only one edge is small,
    // the native zoom guidance decides.
    if (longEdgeRatio < settings.getLongEdgeThreshold() && shortEdgeRatio < settings.getShortEdgeThreshold()) {
      zoomGuidance = ZoomGuidance.ZOOM_IN;
    } else {
      zoomGuidance = guidance.getZoomGuidance();
    }
  }
}
