package com.ralnevio.documentreader.api.internal.utils.orientation;

import android.view.View;

/**
 * A view's size after its rotation: width and height trade places at 90 or 270 degrees.
 */
public abstract class ViewRotation {
    private static boolean turned(View view) {
        int degrees = ((int) view.getRotation() % 360 + 360) % 360;
        return degrees == 90 || degrees == 270;
    }

    public static int rotatedWidth(View view) {
        return turned(view) ? view.getHeight() : view.getWidth();
    }

    public static int rotatedHeight(View view) {
        return turned(view) ? view.getWidth() : view.getHeight();
    }
}
