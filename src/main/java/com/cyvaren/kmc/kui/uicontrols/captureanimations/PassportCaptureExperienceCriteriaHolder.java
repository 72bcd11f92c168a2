/*
 * Holds passport capture criteria: a PassportDetectionSettings object on top of the inherited
 * document criteria. The glare getters only forward to the superclass, and the four glare setters
 * have empty bodies, so calling them on this type changes nothing. As a result, glare threshold,
 * tilt angle, glare detection and glare remover launch report only what the superclass provides.
 * The copy constructor makes a separate copy of the source's detection settings, while
 * setDetectionSettings stores the object it receives as is.
 */
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.PassportDetectionSettings;

/**
 * Criteria holder for passport capture criteria.
 */
public class PassportCaptureExperienceCriteriaHolder extends DocumentBaseCaptureExperienceCriteriaHolder {

    /**
     * Starts out with default settings, so the getter returns null only if a caller sets null.
     */
    private PassportDetectionSettings passportDetectionSettings = new PassportDetectionSettings();

    public PassportCaptureExperienceCriteriaHolder() {
        super();
    }

    public PassportCaptureExperienceCriteriaHolder(PassportCaptureExperienceCriteriaHolder pc) {
        super(pc);
        // Wrapping the settings in a new PassportDetectionSettings keeps the copy independent, so
        // changing one holder's settings leaves the other's alone. pc is dereferenced here, so a
        // null pc cannot get past this line.
        setDetectionSettings(new PassportDetectionSettings(pc.getPassportDetectionSettings()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getDefaultGlareThreshold() {
        // Glare values read here come only from the superclass, since this class's glare setters
        // never store anything.
        return super.getDefaultGlareThreshold();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getGlareThreshold() {
        return super.getGlareThreshold();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getGlareTiltAngle() {
        return super.getGlareTiltAngle();
    }

    /**
     * Gets the passport detection settings.
     *
     * @return PassportDetectionSettings
     */
    public PassportDetectionSettings getPassportDetectionSettings() {
        return this.passportDetectionSettings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isGlareDetectionEnabled() {
        return super.isGlareDetectionEnabled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLaunchGlareRemoverExperience() {
        return super.isLaunchGlareRemoverExperience();
    }

    /**
     * Sets the passport detection settings.
     *
     * @param detectionSettings Settings
     */
    public void setDetectionSettings(PassportDetectionSettings detectionSettings) {
        // Keeps the reference without copying it, so later changes to the caller's object show
        // through this holder.
        this.passportDetectionSettings = detectionSettings;
    }

    /**
     * Ignored for passport capture.
     */
    @Override
    public void setGlareDetectionEnabled(boolean bGlareDetectionEnabled) {
    }

    /**
     * Ignored for passport capture.
     */
    @Override
    public void setGlareThreshold(double glareThreshold) {
    }

    /**
     * Ignored for passport capture.
     */
    @Override
    public void setGlareTiltAngle(int glareTiltAngle) {
    }

    /**
     * Ignored for passport capture.
     */
    @Override
    public void setLaunchGlareRemoverExperience(boolean bLaunchGlareRemover) {
    }
}
