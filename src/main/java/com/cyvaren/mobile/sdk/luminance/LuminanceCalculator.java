package com.cyvaren.mobile.sdk.luminance;

/**
 * The brightness, 0-255, of a camera preview frame (AverageLuminance, YuvLuminance).
 */
public interface LuminanceCalculator {
    int calculateLuminance(byte[] imageData, int width, int height);
}
