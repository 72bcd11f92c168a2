package com.cyvaren.mobile.sdk.core;

import android.graphics.Point;

/** The target frame a detector works to: its aspect ratio, padding and centre. */
public class FrameSettings {
    private final double aspectRatio;
    private final double paddingPercent;
    private final Point centerPoint;

    public FrameSettings(double aspectRatio, double paddingPercent, Point centerPoint) {
        this.aspectRatio = aspectRatio;
        this.paddingPercent = paddingPercent;
        this.centerPoint = centerPoint;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public double getPaddingPercent() {
        return paddingPercent;
    }

    public Point getCenterPoint() {
        return centerPoint;
    }
}
