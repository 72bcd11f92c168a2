package com.cyvaren.mobile.sdk.capture;

import com.cyvaren.kmc.kui.uicontrols.PreviewFrameEvent;
import com.cyvaren.mobile.sdk.core.FrameSettings;

/** Detects the document in preview frames for a capture controller. */
public interface Detector {
    DetectionStatus detect(PreviewFrameEvent event);

    void destroy();

    FrameSettings getFrameSettings();

    double getMaxFillFraction();

    void setListener(CaptureController listener);
}
