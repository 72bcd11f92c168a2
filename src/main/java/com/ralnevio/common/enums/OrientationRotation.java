package com.ralnevio.common.enums;

import android.view.Surface;

/**
 * The display rotation (Surface.ROTATION_*) that matches an orientation in quarter turns.
 */
public abstract class OrientationRotation {

    public static int toRotation(int orientation) {
        switch (((orientation % 4) + 4) % 4) {
            case 1:
                return Surface.ROTATION_90;
            case 2:
                return Surface.ROTATION_180;
            case 3:
                return Surface.ROTATION_270;
            default:
                return Surface.ROTATION_0;
        }
    }
}
