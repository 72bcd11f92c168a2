/*
 * Adapts the fixed-aspect-ratio detector to the capture Detector interface. It works on raw frame
 * data and passes the result, including a null one, through the mapper's fixed-aspect-ratio path.
 * A failed detection gives an empty status. destroy goes to the detector's doCleanUp.
 */
package com.cyvaren.mobile.sdk.detection2;

import com.cyvaren.kmc.ken.engines.data.FixedAspectRatioDetectionSettings;
import com.cyvaren.kmc.kui.uicontrols.PreviewFrameEvent;
import com.cyvaren.mobile.sdk._internal.impl.detection.FixedAspectRatioDetector;
import com.cyvaren.mobile.sdk._internal.impl.detection.data.FixedAspectRatioDetectionResult;
import com.cyvaren.mobile.sdk.annotations.SdkLog;
import com.cyvaren.mobile.sdk.core.FrameSettings;
import com.cyvaren.mobile.sdk.capture.DetectionStatus;

import javax.inject.Inject;

public class FixedAspectRatioDetectorAdapter
      extends DetectorAdapter<FixedAspectRatioDetector, FixedAspectRatioDetectionSettings> {
   @Inject
   public FixedAspectRatioDetectorAdapter(FixedAspectRatioDetector detector) {
      super(detector, new FixedAspectRatioDetectionSettings());
   }

   /**
    * Uses the same settings object that setSettings may replace between frames.
    */
   @Override
   public DetectionStatus detect(PreviewFrameEvent event) {
      try {
         // Works on raw frame data with its size, so the reported rotation is the full frame
         // rotation, not taken relative to landscape as with bitmap detectors.
         FixedAspectRatioDetectionResult result = detector.detect(settings, event.getData(),
               event.getWidth(), event.getHeight());
         int deviceRotation = event.getRotation();
         // A null result becomes an empty status with the same full rotation.
         return DetectionResultMapper.createFixedAspectRatioResult(result, event, deviceRotation);
      } catch (IllegalArgumentException e) {
         // On failure the empty status also uses event.getRotation(), so rotation matches the
         // success path.
         SdkLog.debug("Detection failed", new RuntimeException(e));
         return DetectionResultMapper.createEmptyResult(event);
      }
   }

   @Override
   public void destroy() {
      // Cleanup goes through doCleanUp, since this detector type has no destroy.
      detector.doCleanUp();
   }

   @Override
   public FrameSettings getFrameSettings() {
      // Frame settings are built fresh from the current settings on each call.
      return new FrameSettings(settings.getTargetFrameAspectRatio(),
            settings.getTargetFramePaddingPercent(), settings.getCenterPoint());
   }

   @Override
   public double getMaxFillFraction() {
      // fixed fill fraction, not taken from the settings
      return 1.3;
   }
}
