package com.cyvaren.kmc.kui.uicontrols.captureanimations;

/**
 * When a DocumentCaptureExperience takes a picture on its own: after a number of preview frames in
 * a row that are both steady (mean brightness change between frames at most the stability
 * threshold, on a 0-255 scale) and sharp (mean brightness step between neighbouring samples at
 * least the sharpness threshold).
 */
public class DocumentCaptureExperienceCriteriaHolder {
    private final int stableFramesRequired = 5;
    private final double stabilityThreshold = 6.0;
    private final double sharpnessThreshold = 4.0;

    public DocumentCaptureExperienceCriteriaHolder() {
    }

    public int getStableFramesRequired() {
        return stableFramesRequired;
    }

    public double getStabilityThreshold() {
        return stabilityThreshold;
    }

    public double getSharpnessThreshold() {
        return sharpnessThreshold;
    }
}
