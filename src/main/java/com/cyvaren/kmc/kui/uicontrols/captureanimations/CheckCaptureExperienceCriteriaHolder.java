package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;

/**
 * Criteria for check capture. Flash and glare setters ignore their values, so those getters only
 * ever report what the base holder has.
 */
public class CheckCaptureExperienceCriteriaHolder extends DocumentBaseCaptureExperienceCriteriaHolder {

    public CheckCaptureExperienceCriteriaHolder() {
    }

    /**
     * Copy constructor. The check settings are wrapped in a new instance rather than shared with
     * other.
     */
    CheckCaptureExperienceCriteriaHolder(CheckCaptureExperienceCriteriaHolder other) {
        super(other);
        // Field initializers run after super() and before this line, so the copy replaces the
        // default set on the field below.
        this.setCheckDetectionSettings(new CheckDetectionSettings(other.getCheckDetectionSettings()));
    }

    /**
     * Defaults to a fresh instance, so a holder built with the no-arg constructor never starts
     * with null settings.
     */
    private CheckDetectionSettings checkDetectionSettings = new CheckDetectionSettings();

    public CheckDetectionSettings getCheckDetectionSettings() {
        return this.checkDetectionSettings;
    }

    public void setCheckDetectionSettings(CheckDetectionSettings value) {
        // Stored as given, without a copy or null check.
        this.checkDetectionSettings = value;
    }

    /**
     * Refer {@link com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentBaseCaptureExperienceCriteriaHolder}.
     */
    @Override
    public boolean isFlashCaptureEnabled(){
        return super.isFlashCaptureEnabled();
    }

    // Not supported for check capture; the value is ignored.
    @Override
    public void setFlashCaptureEnabled(boolean flashCaptureEnabled){
    }

    /**
     * Refer {@link com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentBaseCaptureExperienceCriteriaHolder}.
     */
    @Override
    public boolean isGlareDetectionEnabled(){
        return super.isGlareDetectionEnabled();
    }

    // Not supported for check capture; the value is ignored.
    @Override
    public void setGlareDetectionEnabled(boolean glareDetectionEnabled) {
    }

    /**
     * Refer {@link com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentBaseCaptureExperienceCriteriaHolder}.
     */
    @Override
    public int getGlareTiltAngle(){
        return super.getGlareTiltAngle();
    }

    // Not supported for check capture; the value is ignored.
    @Override
    public void setGlareTiltAngle(int glareTiltAngle) {
    }

    /**
     * Refer {@link com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentBaseCaptureExperienceCriteriaHolder}.
     */
    @Override
    public double getGlareThreshold(){
        return super.getGlareThreshold();
    }

    // Not supported for check capture; the value is ignored.
    @Override
    public void setGlareThreshold(double glareThreshold) {
    }

    /**
     * Refer {@link com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentBaseCaptureExperienceCriteriaHolder}.
     */
    @Override
    public double getDefaultGlareThreshold(){
        return super.getDefaultGlareThreshold();
    }


    /**
     * Reports the base value; the setter below ignores its input.
     */
    @Override
    public boolean isLaunchGlareRemoverExperience(){
        return super.isLaunchGlareRemoverExperience();
    }

    // Not supported for check capture; the value is ignored.
    @Override
    public void setLaunchGlareRemoverExperience(boolean launchGlareRemoverExperience) {
    }
}
