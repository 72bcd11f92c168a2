package com.ralnevio.common.enums;

/**
 * Screen orientations as quarter turns: 0 portrait, 1 landscape, 2 reverse portrait, 3 reverse
 * landscape. Converts them to degrees.
 */
public abstract class Orientation2 {

    public static int toDegrees(int orientation) {
        return (((orientation % 4) + 4) % 4) * 90;
    }

    public static float getAngle(int orientation) {
        return toDegrees(orientation);
    }

    public static float toRotationDegrees(int orientation) {
        return toDegrees(orientation);
    }
}
