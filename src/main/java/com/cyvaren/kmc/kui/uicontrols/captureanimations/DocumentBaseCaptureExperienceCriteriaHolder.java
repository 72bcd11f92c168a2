package com.cyvaren.kmc.kui.uicontrols.captureanimations;

/**
 * Settings shared by the document capture experiences: the flash, and glare handling (detect glare
 * above a threshold, ask for a tilt of the given angle, optionally run the glare remover).
 */
public class DocumentBaseCaptureExperienceCriteriaHolder {
    private static final double DEFAULT_GLARE_THRESHOLD = 0.05;

    private boolean flashCaptureEnabled;
    private boolean glareDetectionEnabled;
    private int glareTiltAngle = 15;
    private double glareThreshold = DEFAULT_GLARE_THRESHOLD;
    private boolean launchGlareRemoverExperience;

    public DocumentBaseCaptureExperienceCriteriaHolder() {
    }

    /** A copy of the other holder's settings. */
    public DocumentBaseCaptureExperienceCriteriaHolder(DocumentBaseCaptureExperienceCriteriaHolder other) {
        flashCaptureEnabled = other.flashCaptureEnabled;
        glareDetectionEnabled = other.glareDetectionEnabled;
        glareTiltAngle = other.glareTiltAngle;
        glareThreshold = other.glareThreshold;
        launchGlareRemoverExperience = other.launchGlareRemoverExperience;
    }

    public boolean isFlashCaptureEnabled() {
        return flashCaptureEnabled;
    }

    public void setFlashCaptureEnabled(boolean flashCaptureEnabled) {
        this.flashCaptureEnabled = flashCaptureEnabled;
    }

    public boolean isGlareDetectionEnabled() {
        return glareDetectionEnabled;
    }

    public void setGlareDetectionEnabled(boolean glareDetectionEnabled) {
        this.glareDetectionEnabled = glareDetectionEnabled;
    }

    /** Degrees the user is asked to tilt the document when glare is found. */
    public int getGlareTiltAngle() {
        return glareTiltAngle;
    }

    public void setGlareTiltAngle(int glareTiltAngle) {
        this.glareTiltAngle = glareTiltAngle;
    }

    /** The share of the document that may be glare. */
    public double getGlareThreshold() {
        return glareThreshold;
    }

    public void setGlareThreshold(double glareThreshold) {
        this.glareThreshold = glareThreshold;
    }

    public double getDefaultGlareThreshold() {
        return DEFAULT_GLARE_THRESHOLD;
    }

    public boolean isLaunchGlareRemoverExperience() {
        return launchGlareRemoverExperience;
    }

    public void setLaunchGlareRemoverExperience(boolean launchGlareRemoverExperience) {
        this.launchGlareRemoverExperience = launchGlareRemoverExperience;
    }
}
