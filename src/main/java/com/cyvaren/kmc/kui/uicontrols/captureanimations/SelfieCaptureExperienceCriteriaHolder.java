package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.SelfieDetectionSettings;

/**
 * Criteria holder for selfie capture criteria.
 */
public class SelfieCaptureExperienceCriteriaHolder {

  /**
   * Whether near and far capture is enabled.
   */
  private boolean nearAndFarCaptureEnabled;

  /**
   * Whether camera focusing is enabled.
   */
  private boolean focusEnabled;

  /**
   * Settings for selfie detection.
   */
  private SelfieDetectionSettings detectionSettings;

  /**
   * Defaults: near and far capture off, focusing on, and a new SelfieDetectionSettings.
   */
  public SelfieCaptureExperienceCriteriaHolder() {
    this.nearAndFarCaptureEnabled = false;
    this.focusEnabled = true;
    detectionSettings = new SelfieDetectionSettings();
  }

  /**
   * Get the detection settings.
   *
   * @return {@link SelfieDetectionSettings}
   */
  public SelfieDetectionSettings getDetectionSettings() {
    // Returns the stored object itself, so changes made through it affect this holder.
    return detectionSettings;
  }

  /**
   * Get whether near and far capture is enabled.
   *
   * @return true if so, else false
   */
  public boolean isNearAndFarCaptureEnabled() {
    return nearAndFarCaptureEnabled;
  }

  /**
   * Get whether camera focusing is enabled.
   *
   * @return true if so, else false
   */
  public boolean isFocusEnabled() {
    return focusEnabled;
  }

  /**
   * Sets the detection settings.
   *
   * @param detectionSettings Settings
   */
  public void setDetectionSettings(SelfieDetectionSettings detectionSettings) {
    // No null check. Null is stored and returned by getDetectionSettings.
    this.detectionSettings = detectionSettings;
  }

  /**
   * Sets whether camera focusing is enabled.
   *
   * @param focusEnabled the status to set
   */
  public void setFocusEnabled(boolean focusEnabled) {
    this.focusEnabled = focusEnabled;
  }

  /**
   * Sets whether near and far capture is enabled.
   *
   * @param nearAndFarCaptureEnabled
   *               true to enable near and far capture
   */
  public void setNearAndFarCaptureEnabled(boolean nearAndFarCaptureEnabled) {
    this.nearAndFarCaptureEnabled = nearAndFarCaptureEnabled;
  }
}
