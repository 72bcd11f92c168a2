/*
 * Decides auto-capture readiness: bounds must be present and no guidance may be blocking.
 */
package com.cyvaren.mobile.sdk.detection2;

import com.cyvaren.mobile.sdk.capture.DetectionStatus;

class GuidanceUtil {
   private static boolean hasBlockingGuidance(DetectionStatus status, boolean strictOrientation) {
      // && binds tighter than ||, so a wrong orientation blocks only when strictOrientation is
      // true.
      return status.needsMovement() || status.isZoomOut() || status.isZoomIn() || status.isTurnNeeded()
            || strictOrientation && status.isOrientationWrong();
   }

   static boolean isReadyToCapture(DetectionStatus detectionStatus, boolean strictOrientation) {
      return !hasBlockingGuidance(detectionStatus, strictOrientation) && detectionStatus.hasBounds();
   }
}
