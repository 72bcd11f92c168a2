/*
 * Reports a frame with nothing detected: no bounds, no guidance, and never ready for auto capture.
 * Frame width, height and rotation are still available through getFrameInfo.
 */
package com.cyvaren.mobile.sdk.detection2;

import com.cyvaren.mobile.sdk._internal.impl.detection.data.EdgeGuidance;
import com.cyvaren.mobile.sdk.core.FrameBounds;
import com.cyvaren.mobile.sdk.capture.DetectionStatus;
import com.cyvaren.mobile.sdk.capture.FrameInfo;

class EmptyDetectionResult implements DetectionStatus {
   private final FrameBounds frameBounds;

   EmptyDetectionResult(int width, int height, int deviceRotation) {
      // Bounds are null, so FrameInfo consumers get only size and rotation.
      frameBounds = new FrameBounds(null, width, height, deviceRotation);
   }

   @Override
   public boolean hasBounds() {
      return false;
   }

   @Override
   public boolean needsMovement() {
      return false;
   }

   @Override
   public boolean isZoomOut() {
      return false;
   }

   @Override
   public boolean isZoomIn() {
      return false;
   }

   @Override
   public boolean isTurnNeeded() {
      return false;
   }

   @Override
   public boolean isOrientationWrong() {
      return false;
   }

   @Override
   public FrameInfo getFrameInfo() {
      return frameBounds;
   }

   @Override
   public EdgeGuidance getEdgeGuidance() {
      // Callers must accept null edge guidance.
      return null;
   }

   @Override
   public boolean isAutoCaptureReady(boolean strictOrientation) {
      // False whatever strictOrientation is, since nothing was detected.
      return false;
   }
}
