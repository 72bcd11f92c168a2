package com.cyvaren.kmc.ken.engines.data;

/**
 * Detection of a document of a known shape, set with setTargetFrameAspectRatio.
 */
public class FixedAspectRatioDetectionSettings extends DetectionSettings {

    public FixedAspectRatioDetectionSettings() {
    }

    public FixedAspectRatioDetectionSettings(FixedAspectRatioDetectionSettings other) {
        super(other);
    }
}
