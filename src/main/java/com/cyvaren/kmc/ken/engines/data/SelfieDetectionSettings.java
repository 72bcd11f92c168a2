package com.cyvaren.kmc.ken.engines.data;

/**
 * Selfie detection: the smallest face to find, as a fraction of the image width (0.1 by default).
 */
public class SelfieDetectionSettings {
    private double minimumFaceSize = 0.1;

    public double getMinimumFaceSize() {
        return minimumFaceSize;
    }

    public void setMinimumFaceSize(double minimumFaceSize) {
        this.minimumFaceSize = minimumFaceSize;
    }
}
