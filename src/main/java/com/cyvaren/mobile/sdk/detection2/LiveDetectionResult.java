/*
 * Turns an engine DetectionResult into capture guidance. Movement, zoom, turn and orientation are
 * each read from the engine's guidance enums. Bounds and frame info come from the FrameBounds the
 * mapper built. Readiness is delegated to GuidanceUtil.
 */
package com.cyvaren.mobile.sdk.detection2;

import com.cyvaren.kmc.ken.engines.data.DetectionResult;
import com.cyvaren.kmc.ken.engines.data.HorizontalGuidance;
import com.cyvaren.kmc.ken.engines.data.OrientationGuidance;
import com.cyvaren.kmc.ken.engines.data.TurnGuidance;
import com.cyvaren.kmc.ken.engines.data.VerticalGuidance;
import com.cyvaren.kmc.ken.engines.data.ZoomGuidance;
import com.cyvaren.mobile.sdk._internal.impl.detection.data.EdgeGuidance;
import com.cyvaren.mobile.sdk.core.FrameBounds;
import com.cyvaren.mobile.sdk.capture.DetectionStatus;
import com.cyvaren.mobile.sdk.capture.FrameInfo;

class LiveDetectionResult implements DetectionStatus {
   private final DetectionResult detectionResult;
   private final FrameBounds frameBounds;

   LiveDetectionResult(DetectionResult detectionResult, FrameBounds frameBounds) {
      this.detectionResult = detectionResult;
      this.frameBounds = frameBounds;
   }

   private boolean isCentered() {
      // Centered only when both horizontal and vertical guidance are OK.
      return detectionResult.getHorizontalMovementGuidance() == HorizontalGuidance.HORIZONTAL_MOVE_OK &&
            detectionResult.getVerticalMovementGuidance() == VerticalGuidance.VERTICAL_MOVE_OK;
   }

   @Override
   public boolean hasBounds() {
      return getFrameInfo().getBounds() != null;
   }

   @Override
   public boolean needsMovement() {
      // Any non-OK horizontal or vertical guidance means the user must move.
      return !isCentered();
   }

   @Override
   public boolean isZoomOut() {
      // Only ZOOM_OUT counts. Any other zoom value, OK or not, yields false.
      return detectionResult.getZoomGuidance() == ZoomGuidance.ZOOM_OUT;
   }

   @Override
   public boolean isZoomIn() {
      return detectionResult.getZoomGuidance() == ZoomGuidance.ZOOM_IN;
   }

   @Override
   public boolean isTurnNeeded() {
      // Uses != rather than an equality test, so any turn value other than TURN_OK, null included,
      // counts as a turn needed.
      return detectionResult.getTurnGuidance() != TurnGuidance.TURN_OK;
   }

   @Override
   public boolean isOrientationWrong() {
      // Any value other than ORIENTATION_OK, null included, counts as wrong.
      return detectionResult.getOrientationGuidance() != OrientationGuidance.ORIENTATION_OK;
   }

   @Override
   public FrameInfo getFrameInfo() {
      return frameBounds;
   }

   @Override
   public EdgeGuidance getEdgeGuidance() {
      return null; // only fixed aspect ratio detection provides this
   }

   @Override
   public boolean isAutoCaptureReady(boolean strictOrientation) {
      // Example: bounds present, centered, zoom and turn OK, orientation wrong. It is ready when
      // strictOrientation is false and not ready when it is true.
      return GuidanceUtil.isReadyToCapture(this, strictOrientation);
   }
}
