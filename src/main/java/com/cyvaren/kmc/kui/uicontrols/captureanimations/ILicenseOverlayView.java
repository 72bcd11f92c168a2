package com.cyvaren.kmc.kui.uicontrols.captureanimations;

/** The overlay a capture experience lays over its view to tell that the SDK is not licensed. */
public interface ILicenseOverlayView {
    /** Shows the overlay when image capture is not licensed, hides it when it is. */
    void updateLicenseState();
}
