package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Point;

/**
 * The target frame a document is guided into, and how it must sit there to need no guidance: the
 * frame has an aspect ratio (width / height, 0 for the preview's own) and a padding (percent of
 * each side) and is centred on the centre point (the preview's centre when null); the document's
 * centre within the tolerance fraction, its skew at most the angle (degrees), and its size between
 * the minimum and maximum fill fractions of the frame.
 */
public class DetectionSettings {
    private double targetFrameAspectRatio;
    private double targetFramePaddingPercent = 10.0;
    private Point centerPoint;
    private double toleranceFraction = 0.15;
    private double maxSkewAngle = 10.0;
    private double minFillFraction = 0.65;
    private double maxFillFraction = 1.1;

    public DetectionSettings() {
    }

    /** A copy of the other settings. */
    public DetectionSettings(DetectionSettings other) {
        targetFrameAspectRatio = other.targetFrameAspectRatio;
        targetFramePaddingPercent = other.targetFramePaddingPercent;
        centerPoint = other.centerPoint == null ? null : new Point(other.centerPoint);
        toleranceFraction = other.toleranceFraction;
        maxSkewAngle = other.maxSkewAngle;
        minFillFraction = other.minFillFraction;
        maxFillFraction = other.maxFillFraction;
    }

    public double getTargetFrameAspectRatio() {
        return targetFrameAspectRatio;
    }

    public void setTargetFrameAspectRatio(double targetFrameAspectRatio) {
        this.targetFrameAspectRatio = targetFrameAspectRatio;
    }

    public double getTargetFramePaddingPercent() {
        return targetFramePaddingPercent;
    }

    public void setTargetFramePaddingPercent(double targetFramePaddingPercent) {
        this.targetFramePaddingPercent = targetFramePaddingPercent;
    }

    public Point getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(Point centerPoint) {
        this.centerPoint = centerPoint;
    }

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
