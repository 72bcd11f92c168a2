/*
 * Adapts the document detection engine to the capture Detector interface, choosing one of two
 * paths on each frame. With ISG edge detection it analyses the landscape bitmap and reports
 * rotation relative to landscape. Otherwise it analyses raw frame data with its size and reports
 * the full rotation. detectWithFallback turns an engine IllegalArgumentException into a null
 * result with the full rotation, which the mapper then turns into an empty status. The outer catch
 * in detect handles failures raised while mapping.
 */
package com.cyvaren.mobile.sdk.detection2;

import android.util.Pair;

import com.cyvaren.kmc.ken.engines.DocumentDetector;
import com.cyvaren.kmc.ken.engines.data.DetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.kui.uicontrols.PreviewFrameEvent;
import com.cyvaren.mobile.sdk.annotations.SdkLog;
import com.cyvaren.mobile.sdk.core.FrameSettings;
import com.cyvaren.mobile.sdk.capture.DetectionStatus;

import javax.inject.Inject;

public class DocumentDetectorAdapter extends DetectorAdapter<DocumentDetector, DocumentDetectionSettings> {
   @Inject
   public DocumentDetectorAdapter(DocumentDetector detector) {
      super(detector, new DocumentDetectionSettings());
   }

   private boolean isIsgEdgeDetection() {
      // Calls equals on the constant, so a null edge-detection setting yields false and selects
      // the raw-data path.
      return DocumentDetectionSettings.DocumentEdgeDetection.ISG.equals(settings.getEdgeDetection());
   }

   private Pair<DetectionResult, Integer> detectInternal(PreviewFrameEvent event) {
      final DocumentDetectionResult detectionResult;
      final int deviceRotation;
      // The setting is checked on every frame, so a setSettings change applies from the next frame
      // on.
      if (isIsgEdgeDetection()) {
         // ISG detection works on the landscape bitmap
         detectionResult = detector.detect(settings, event.getBitmapLandscape());
         deviceRotation = event.getRotation() - event.getRotationLandscape();
      } else {
         detectionResult = detector.detect(settings, event.getData(), event.getWidth(), event.getHeight());
         // The raw frame is analysed as delivered, so no landscape offset is subtracted.
         deviceRotation = event.getRotation();
      }
      return new Pair<>(detectionResult, deviceRotation);
   }

   /**
    * Returns a null result instead of throwing, so detect still produces a status for the frame.
    */
   private Pair<DetectionResult, Integer> detectWithFallback(PreviewFrameEvent event) {
      try {
         return detectInternal(event);
      } catch (IllegalArgumentException e) {
         SdkLog.debug("Detection failed", new RuntimeException(e));
         // A null result paired with event.getRotation() makes the mapper build an empty status
         // with that rotation.
         return new Pair<>(null, event.getRotation());
      }
   }


   @Override
   public DetectionStatus detect(PreviewFrameEvent event) {
      try {
         // Engine failures are already caught inside detectWithFallback, so the catch below only
         // sees IllegalArgumentException from the mapping step.
         Pair<DetectionResult, Integer> pair = detectWithFallback(event);
         return DetectionResultMapper.createResult(pair.first, event, pair.second);
      } catch (IllegalArgumentException e) {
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
      return new FrameSettings(settings.getTargetFrameAspectRatio(),
            settings.getTargetFramePaddingPercent(), settings.getCenterPoint());
   }

   @Override
   public double getMaxFillFraction() {
      return settings.getMaxFillFraction();
   }
}
