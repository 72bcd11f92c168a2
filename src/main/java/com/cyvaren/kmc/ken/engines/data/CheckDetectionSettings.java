package com.cyvaren.kmc.ken.engines.data;

/**
 * Detection of a cheque: the target frame has a US personal cheque's shape, 6 x 2.75 inches.
 */
public class CheckDetectionSettings extends DetectionSettings {

    public CheckDetectionSettings() {
        setTargetFrameAspectRatio(6.0 / 2.75);
    }

    public CheckDetectionSettings(CheckDetectionSettings other) {
        super(other);
    }
}
