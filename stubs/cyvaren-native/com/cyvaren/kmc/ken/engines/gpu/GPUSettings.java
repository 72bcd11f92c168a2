/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.GPUSettings, the vendor GPU engine's process-wide
 * tuning of the preview edge pass, not served by the registry. Holds the fields the renderer reads,
 * with the engine's scale of a quarter of the preview size.
 */
package com.cyvaren.kmc.ken.engines.gpu;

public final class GPUSettings {
    private static final GPUSettings SETTINGS = new GPUSettings();

    /** Size of the processed texture relative to the preview. */
    public float scaleFactor = 0.25f;
    public int contrastFactorDivider = 1;
    public boolean enableRgbSobelOLC = false;
    public boolean showProcessedImageAndBounds = false;

    public static GPUSettings getSettings() {
        return SETTINGS;
    }
}
