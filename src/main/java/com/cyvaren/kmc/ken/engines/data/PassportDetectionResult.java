package com.cyvaren.kmc.ken.engines.data;

/** The result of passport detection: bounds of the passport page and the capture guidance. */
public abstract class PassportDetectionResult extends DetectionResult {
}
