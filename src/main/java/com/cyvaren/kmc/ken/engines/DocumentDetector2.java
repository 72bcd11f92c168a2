/*
 * Runs document tracking on camera frames and wraps each tracked document in a
 * GuidedDetectionResult. Bitmap and NV21 byte-array inputs are both turned into a TrackingFrame
 * and sent through one private path. That path calls the injected DocumentTracker and returns null
 * when nothing is tracked. Otherwise it builds a target rectangle from the settings and frame size
 * and attaches native capture guidance. One bounding-rect calculator and one orientation
 * calculator are created per detector and shared by all results it produces.
 */
package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;

import com.cyvaren.android.abc.machine_vision.CaptureGuidance;
import com.cyvaren.android.abc.machine_vision.TrackedDocument;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.kut.utilities.RectUtil;
import com.cyvaren.mobile.sdk._internal.impl.detection.Frame;
import com.cyvaren.mobile.sdk.tracking.BitmapFrame;
import com.cyvaren.mobile.sdk.tracking.ByteArrayFrame;
import com.cyvaren.mobile.sdk.tracking.DocumentTracker;
import com.cyvaren.mobile.sdk.tracking.TrackingFrame;

import javax.inject.Inject;
import javax.inject.Named;

public class DocumentDetector2 implements IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> {

  private final DocumentTracker detectorBackend;
  /**
   * The orientation calculator gets this same instance, so the orientation and zoom checks measure
   * the detected shape the same way.
   */
  private final IBoundingRectCalculator boundingRectCalculator = new TetragonRectCalculator();
  private final IOrientationGuidanceCalculator orientationCalculator = new OrientationCalculator(boundingRectCalculator);

  @Inject
  DocumentDetector2(@Named("DOCUMENT") DocumentTracker detectionStrategy) {
    this.detectorBackend = detectionStrategy;
  }

  @Override
  public DocumentDetectionResult detect(DocumentDetectionSettings settings, Bitmap data) {
    return detect(settings, new BitmapFrame(data));
  }

  @Override
  public DocumentDetectionResult detect(DocumentDetectionSettings settings, byte[] data, int width, int height) {
    // Byte arrays are always read as NV21 with the given width and height.
    return detect(settings, new ByteArrayFrame(data, ImageFormat.NV21, width, height));
  }

  private DocumentDetectionResult detect(DocumentDetectionSettings settings, TrackingFrame frame) {
    TrackedDocument detectionResponse = detectorBackend.track(frame);
    // A null tracker response yields a null result rather than an empty one, so callers must check
    // for null.
    if (detectionResponse == null) {
      return null;
    } else {
      return buildResult(settings, frame, detectionResponse);
    }
  }

  private GuidedDetectionResult buildResult(DocumentDetectionSettings settings,
      Frame frame,
      TrackedDocument trackedDocument) {

    // The target rectangle is derived from padding, aspect ratio and center point in settings,
    // sized to this frame's width and height.
    Rect targetRect = RectUtil.createTargetRect(settings.getTargetFramePaddingPercent(),
        settings.getTargetFrameAspectRatio(),
        settings.getCenterPoint(),
        frame.getWidth(),
        frame.getHeight());
    // The guidance is built from the tracker's best rectangle, then wrapped in an adapter so
    // DetectionGuidance can read it as INativeGuidance.
    CaptureGuidance captureGuidance = new CaptureGuidance(trackedDocument, CaptureGuidance.GuidanceSource.BEST_RECTANGLE);

    return new GuidedDetectionResult(targetRect,
        trackedDocument.Boundary().Corners(),
        frame,
        new AbcGuidanceAdapter(captureGuidance),
        settings,
        boundingRectCalculator,
        orientationCalculator);
  }

  @Override
  public void destroy() {
    // Releases the tracker; this detector should not be used to detect after this call.
    detectorBackend.destroy();
  }
}
