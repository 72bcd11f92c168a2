package com.cyvaren.mobile.sdk.capture;

import com.cyvaren.mobile.sdk._internal.impl.detection.data.EdgeGuidance;

/** What a detector found in one preview frame and the guidance it gives. */
public interface DetectionStatus {
    boolean hasBounds();

    boolean needsMovement();

    boolean isZoomOut();

    boolean isZoomIn();

    boolean isTurnNeeded();

    boolean isOrientationWrong();

    FrameInfo getFrameInfo();

    EdgeGuidance getEdgeGuidance();

    boolean isAutoCaptureReady(boolean strictOrientation);
}
