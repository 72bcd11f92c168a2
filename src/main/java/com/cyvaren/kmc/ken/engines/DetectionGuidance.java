/*
 * Turns the signed numbers from an INativeGuidance into zoom, turn, horizontal and vertical
 * guidance enums for one detection, working them out once in the constructor and serving them from
 * getters. A negative value picks one direction, a positive value the other, and zero means the
 * document is in place. resolveZoomGuidance can also override an OK zoom with ZOOM_OUT when bounds
 * checking is on and a corner of the detected tetragon lies near the frame edge. The frame size
 * and tetragon are used only by that check.
 */
package com.cyvaren.kmc.ken.engines;

import android.graphics.Point;
import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.DetectionSettings;
import com.cyvaren.kmc.ken.engines.data.HorizontalGuidance;
import com.cyvaren.kmc.ken.engines.data.TurnGuidance;
import com.cyvaren.kmc.ken.engines.data.VerticalGuidance;
import com.cyvaren.kmc.ken.engines.data.ZoomGuidance;
import com.cyvaren.mobile.sdk.annotations.SdkLog;

class DetectionGuidance implements GuidanceProvider {
  private static final String TAG = "b";
  /**
   * Share of the smaller frame dimension kept as a border that detected corners must stay inside.
   */
  private static final float MARGIN_FRACTION = 0.01f;

  // target rectangle
  private final Rect bounds;

  // native guidance
  private final INativeGuidance guidance;

  /**
   * These four fields are cached results, written by the compute methods and read unchanged by the
   * getters.
   */
  private ZoomGuidance zoomGuidance;

  private HorizontalGuidance horizontalGuidance;

  private VerticalGuidance verticalGuidance;

  private TurnGuidance turnGuidance;

  private final DetectionSettings settings;

  private final int frameWidth;
  private final int frameHeight;
  private final BoundingTetragon tetragon;
  private final boolean checkBounds;

  /**
   * Passes no frame size and no tetragon, with bounds checking off, so resolveZoomGuidance just
   * returns the computed zoom guidance.
   */
  public DetectionGuidance(INativeGuidance guidance, DetectionSettings settings, Rect bounds) {
    this(guidance, settings, bounds, 0, 0, null, false);
  }

  public DetectionGuidance(INativeGuidance guidance,
      DetectionSettings settings,
      Rect bounds,
      int frameWidth,
      int frameHeight,
      BoundingTetragon tetragon,
      boolean checkBounds) {
    this.guidance = guidance;
    this.settings = settings;
    this.bounds = bounds;
    // guidance, settings and bounds must be assigned before these calls because the compute
    // methods read them; frame size and tetragon are not needed yet.
    zoomGuidance = computeZoomGuidance();
    turnGuidance = computeTurnGuidance();
    horizontalGuidance = computeHorizontalGuidance();
    verticalGuidance = computeVerticalGuidance();
    this.frameWidth = frameWidth;
    this.frameHeight = frameHeight;
    this.tetragon = tetragon;
    this.checkBounds = checkBounds;
  }

  /**
   * Computes the horizontal movement guidance from the native guidance.
   *
   * @return {@link HorizontalGuidance}
   */
  private HorizontalGuidance computeHorizontalGuidance() {
    // When the native guidance is null, the field keeps its current value, which is still null
    // during construction, so the matching getter returns null.
    if (guidance != null) {
      double center = guidance.getHorizontalMovementGuidance(bounds, settings.getToleranceFraction());
      // Example: -0.3 gives MOVE_LEFT, 0.2 gives MOVE_RIGHT, and only an exact 0 gives MOVE_OK;
      // how big the value is plays no part.
      if (center < 0) {
        horizontalGuidance = HorizontalGuidance.HORIZONTAL_MOVE_LEFT;
      } else if (center > 0) {
        horizontalGuidance = HorizontalGuidance.HORIZONTAL_MOVE_RIGHT;
      } else {
        horizontalGuidance = HorizontalGuidance.HORIZONTAL_MOVE_OK;
      }
    }

    return horizontalGuidance;
  }

  /**
   * Computes the turn guidance from the native guidance.
   *
   * @return {@link TurnGuidance}
   */
  private TurnGuidance computeTurnGuidance() {
    if (guidance != null) {
      // The maximum skew angle from settings is the threshold the native side compares the
      // document's rotation against.
      double rotation = guidance.getTurnGuidance(settings.getMaxSkewAngle());
      if (rotation < 0) {
        turnGuidance = TurnGuidance.TURN_CLOCKWISE;
      } else if (rotation > 0) {
        turnGuidance = TurnGuidance.TURN_COUNTER_CLOCKWISE;
      } else {
        turnGuidance = TurnGuidance.TURN_OK;
      }
    }

    return turnGuidance;
  }

  /**
   * Computes the vertical movement guidance from the native guidance.
   *
   * @return {@link VerticalGuidance}
   */
  private VerticalGuidance computeVerticalGuidance() {
    if (guidance != null) {
      double center = guidance.getVerticalMovementGuidance(bounds, settings.getToleranceFraction());
      if (center < 0) {
        verticalGuidance = VerticalGuidance.VERTICAL_MOVE_UP;
      } else if (center > 0) {
        verticalGuidance = VerticalGuidance.VERTICAL_MOVE_DOWN;
      } else {
        verticalGuidance = VerticalGuidance.VERTICAL_MOVE_OK;
      }
    }

    return verticalGuidance;
  }

  /**
   * Computes the zoom guidance from the native guidance.
   *
   * @return {@link ZoomGuidance}
   */
  private ZoomGuidance computeZoomGuidance() {
    if (guidance != null) {
      // The minimum and maximum fill fractions are passed as the near and far thresholds of the
      // native zoom check.
      double distance = guidance.getZoomGuidance(bounds, settings.getMinFillFraction(), settings.getMaxFillFraction());
      if (distance < 0) {
        // too far
        zoomGuidance = ZoomGuidance.ZOOM_IN;
      } else if (distance > 0) {
        // too close
        zoomGuidance = ZoomGuidance.ZOOM_OUT;
      } else {
        zoomGuidance = ZoomGuidance.ZOOM_OK;
      }
    }

    return zoomGuidance;
  }

  private boolean anyCornerOutside() {
    // Example: for a 1920x1080 frame the margin is min(19.2, 10.8) = 10.8, so every corner needs x
    // in [10.8, 1909.2] and y in [10.8, 1069.2].
    final float margin = Math.min(MARGIN_FRACTION * frameWidth, MARGIN_FRACTION * frameHeight);
    final float maxXValue = frameWidth - margin;
    final float maxYValue = frameHeight - margin;
    Point bl = tetragon.getBottomLeft();
    Point tl = tetragon.getTopLeft();
    Point tr = tetragon.getTopRight();
    Point br = tetragon.getBottomRight();
    // Returns true if any of the four corners breaks any of the four limits; this dereferences
    // tetragon, so it needs the constructor that supplies one.
    return bl.x < margin ||
        bl.x > maxXValue ||
        bl.y < margin ||
        bl.y > maxYValue ||
        tl.x < margin ||
        tl.x > maxXValue ||
        tl.y < margin ||
        tl.y > maxYValue ||
        tr.x < margin ||
        tr.x > maxXValue ||
        tr.y < margin ||
        tr.y > maxYValue ||
        br.x < margin ||
        br.x > maxXValue ||
        br.y < margin ||
        br.y > maxYValue;
  }

  @Override
  public VerticalGuidance getVerticalGuidance() {
    return verticalGuidance;
  }

  @Override
  public ZoomGuidance getZoomGuidance() {
    return zoomGuidance;
  }

  @Override
  public HorizontalGuidance getHorizontalGuidance() {
    return horizontalGuidance;
  }

  @Override
  public TurnGuidance getTurnGuidance() {
    return turnGuidance;
  }

  /**
   * The override to ZOOM_OUT applies only when zoom, horizontal and vertical guidance are all OK;
   * in every other case the computed zoom guidance is returned unchanged.
   */
  public ZoomGuidance resolveZoomGuidance() {
    // Because of short-circuit evaluation, anyCornerOutside runs only when checkBounds is true, so
    // a null tetragon is never touched when checking is off.
    if (zoomGuidance == ZoomGuidance.ZOOM_OK &&
        horizontalGuidance == HorizontalGuidance.HORIZONTAL_MOVE_OK &&
        verticalGuidance == VerticalGuidance.VERTICAL_MOVE_OK &&
        (checkBounds && anyCornerOutside())) {
      SdkLog.w(TAG, "ZOOM_OUT guidance: not all edges of document are within image");
      return ZoomGuidance.ZOOM_OUT;
    } else {
      return zoomGuidance;
    }
  }
}
