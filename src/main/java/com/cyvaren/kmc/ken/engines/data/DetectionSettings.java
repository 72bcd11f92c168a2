package com.cyvaren.kmc.ken.engines.data;

/**
 * How a detected document must sit in the target frame to need no guidance: its centre within the
 * tolerance fraction of the frame, its skew at most the angle (degrees), and its size between the
 * minimum and maximum fill fractions of the target.
 */
public class DetectionSettings {
    private double toleranceFraction = 0.15;
    private double maxSkewAngle = 10.0;
    private double minFillFraction = 0.65;
    private double maxFillFraction = 1.1;

    public double getToleranceFraction() {
        return toleranceFraction;
    }

    public void setToleranceFraction(double toleranceFraction) {
        this.toleranceFraction = toleranceFraction;
    }

    public double getMaxSkewAngle() {
        return maxSkewAngle;
    }

    public void setMaxSkewAngle(double maxSkewAngle) {
        this.maxSkewAngle = maxSkewAngle;
    }

    public double getMinFillFraction() {
        return minFillFraction;
    }

    public void setMinFillFraction(double minFillFraction) {
        this.minFillFraction = minFillFraction;
    }

    public double getMaxFillFraction() {
        return maxFillFraction;
    }

    public void setMaxFillFraction(double maxFillFraction) {
        this.maxFillFraction = maxFillFraction;
    }
}
