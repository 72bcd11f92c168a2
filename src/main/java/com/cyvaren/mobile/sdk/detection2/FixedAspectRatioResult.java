/*
 * Reports a fixed-aspect-ratio detection. It exposes bounds, frame info and the engine's edge
 * guidance. Every movement, zoom, turn and orientation check reports false, so readiness depends
 * on bounds alone.
 */
package com.cyvaren.mobile.sdk.detection2;

import com.cyvaren.mobile.sdk._internal.impl.detection.data.EdgeGuidance;
import com.cyvaren.mobile.sdk._internal.impl.detection.data.FixedAspectRatioDetectionResult;
import com.cyvaren.mobile.sdk.core.FrameBounds;
import com.cyvaren.mobile.sdk.capture.DetectionStatus;
import com.cyvaren.mobile.sdk.capture.FrameInfo;

class FixedAspectRatioResult implements DetectionStatus {
   private final FixedAspectRatioDetectionResult detectionResult;
   private final FrameBounds frameBounds;

   /**
    * detectionResult must not be null, because getEdgeGuidance dereferences it. The mapper checks
    * for null before it constructs this class.
    */
   public FixedAspectRatioResult(FixedAspectRatioDetectionResult detectionResult, FrameBounds frameBounds) {
      this.detectionResult = detectionResult;
      this.frameBounds = frameBounds;
   }

   @Override
   public boolean hasBounds() {
      // Bounds can still be null here even when a result exists.
      return frameBounds.getBounds() != null;
   }

   @Override
   public boolean needsMovement() {
      return false; // no movement guidance at all
   }

   @Override
   public boolean isZoomOut() {
      return false; // no zoom guidance
   }

   @Override
   public boolean isZoomIn() {
      return false; // no zoom guidance
   }

   @Override
   public boolean isTurnNeeded() {
      return false; // no turn guidance
   }

   @Override
   public boolean isOrientationWrong() {
      return false; // no orientation guidance at all
   }

   @Override
   public FrameInfo getFrameInfo() {
      return frameBounds;
   }

   @Override
   public EdgeGuidance getEdgeGuidance() {
      // The only status type here whose edge guidance comes from the engine.
      return detectionResult.getEdgesGuidance();
   }

   /**
    * strictOrientation is ignored. Because every guidance check is false, this gives the same
    * answer as GuidanceUtil.isReadyToCapture.
    */
   @Override
   public boolean isAutoCaptureReady(boolean strictOrientation) {
      // readiness is based on having bounds only
      return hasBounds();
   }
}
