/*
 * Turns engine detection results into DetectionStatus objects. A null result becomes an
 * EmptyDetectionResult. Otherwise the result's bounds, the event's width and height, and the given
 * rotation form a FrameBounds. That FrameBounds is wrapped in LiveDetectionResult or
 * FixedAspectRatioResult according to the result type. createEmptyResult uses the event's own
 * rotation and serves the adapters' failure paths.
 */
package com.cyvaren.mobile.sdk.detection2;

import com.cyvaren.kmc.ken.engines.data.DetectionResult;
import com.cyvaren.kmc.kui.uicontrols.PreviewFrameEvent;
import com.cyvaren.mobile.sdk._internal.impl.detection.data.FixedAspectRatioDetectionResult;
import com.cyvaren.mobile.sdk.core.FrameBounds;
import com.cyvaren.mobile.sdk.capture.DetectionStatus;

public class DetectionResultMapper {
   /**
    * Lets a null result keep the rotation the adapter computed, such as a landscape-relative
    * value.
    */
   public static DetectionStatus createEmptyResultWithRotation(PreviewFrameEvent event, int rotation) {
      return new EmptyDetectionResult(event.getWidth(), event.getHeight(), rotation);
   }

   public static DetectionStatus createEmptyResult(PreviewFrameEvent event) {
      return new EmptyDetectionResult(event.getWidth(), event.getHeight(), event.getRotation());
   }

   public static DetectionStatus createResult(DetectionResult detectionResult,
                                              PreviewFrameEvent event, int deviceRotation) {
      // Null means nothing was detected. The status still carries frame size and rotation.
      if (detectionResult == null) {
         return createEmptyResultWithRotation(event, deviceRotation);
      }
      // Width and height always come from the event, whichever image the engine analysed.
      FrameBounds frameBounds = new FrameBounds(detectionResult.getBounds(),
            event.getWidth(), event.getHeight(), deviceRotation);
      return new com.cyvaren.mobile.sdk.detection2.LiveDetectionResult(detectionResult, frameBounds);
   }

   public static DetectionStatus createFixedAspectRatioResult(FixedAspectRatioDetectionResult detectionResult,
                                                              PreviewFrameEvent event, int deviceRotation) {
      // Same null handling as createResult, so result constructors never receive null.
      if (detectionResult == null) {
         return createEmptyResultWithRotation(event, deviceRotation);
      }
      FrameBounds frameBounds = new FrameBounds(detectionResult.getBounds(),
            event.getWidth(), event.getHeight(), deviceRotation);
      return new com.cyvaren.mobile.sdk.detection2.FixedAspectRatioResult(detectionResult, frameBounds);
   }
}
