package com.cyvaren.kmc.kui.uicontrols.captureanimations;

/**
 * When a DocumentCaptureExperience takes a picture on its own: after a number of preview frames in
 * a row that are steady (mean brightness change between frames at most the stability threshold,
 * on a 0-255 scale), sharp (mean brightness step between neighbouring samples at least the
 * sharpness threshold) and show a document standing out from its background whose box fills
 * between the minimum and maximum fractions of the frame.
 */
public class DocumentCaptureExperienceCriteriaHolder {
    private final int stableFramesRequired = 5;
    private final double stabilityThreshold = 6.0;
    private final double sharpnessThreshold = 4.0;
    private final double minimumFillFraction = 0.25;
    private final double maximumFillFraction = 0.95;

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

    public double getMinimumFillFraction() {
        return minimumFillFraction;
    }

    public double getMaximumFillFraction() {
        return maximumFillFraction;
    }
}
