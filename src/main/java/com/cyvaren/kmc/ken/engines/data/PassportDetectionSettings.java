package com.cyvaren.kmc.ken.engines.data;

/**
 * Detection of a passport data page: the target frame has the ICAO TD3 page's shape, 125 x 88 mm.
 */
public class PassportDetectionSettings extends DetectionSettings {

    public PassportDetectionSettings() {
        setTargetFrameAspectRatio(125.0 / 88.0);
    }

    public PassportDetectionSettings(PassportDetectionSettings other) {
        super(other);
    }
}
