/*
 * Adapts the check detection engine to the capture Detector interface. Each frame is detected on
 * its landscape bitmap, and the rotation is reported relative to landscape. An engine
 * IllegalArgumentException becomes an empty status that uses the frame's own rotation. Frame
 * settings and the fill fraction are read from whatever settings object is current.
 */
package com.cyvaren.mobile.sdk.detection2;

import com.cyvaren.kmc.ken.engines.ICheckDetector;
import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.DetectionResult;
import com.cyvaren.kmc.kui.uicontrols.PreviewFrameEvent;
import com.cyvaren.mobile.sdk.annotations.SdkLog;
import com.cyvaren.mobile.sdk.core.FrameSettings;
import com.cyvaren.mobile.sdk.capture.DetectionStatus;

import javax.inject.Inject;

public class CheckDetectorAdapter extends DetectorAdapter<ICheckDetector, CheckDetectionSettings> {
   @Inject
   public CheckDetectorAdapter(ICheckDetector detector) {
      super(detector, new CheckDetectionSettings());
   }

   @Override
   public DetectionStatus detect(PreviewFrameEvent event) {
      try {
         DetectionResult detectionResult = detector.detect(settings, event.getBitmapLandscape());
         // Rotation relative to the landscape bitmap, for example 270 - 90 = 180.
         int deviceRotation = event.getRotation() - event.getRotationLandscape();
         return DetectionResultMapper.createResult(detectionResult, event, deviceRotation);
      } catch (IllegalArgumentException e) {
         // On failure the empty status uses event.getRotation(), not the relative value computed
         // above.
         SdkLog.debug("Detection failed", new RuntimeException(e));
         return DetectionResultMapper.createEmptyResult(event);
      }
   }

   @Override
   public void destroy() {
      detector.destroy();
   }

   @Override
   public FrameSettings getFrameSettings() {
      // A new FrameSettings is built on each call, so a later setSettings shows up at once.
      return new FrameSettings(settings.getTargetFrameAspectRatio(),
            settings.getTargetFramePaddingPercent(), settings.getCenterPoint());
   }

   @Override
   public double getMaxFillFraction() {
      return settings.getMaxFillFraction();
   }
}
