/*
 * Stand-in for com.cyvaren.android.abc.xvrs.XVrsGlareRemover, the front of the vendor's native
 * glare estimator and remover (JNI). The native library ships with the vendor's SDK only and is not
 * served by any registry: every operation throws UnsupportedOperationException.
 */
package com.cyvaren.android.abc.xvrs;

import android.graphics.Point;
import android.graphics.Rect;
import java.util.List;

public class XVrsGlareRemover {
    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("the native XVrs glare remover is not available");
    }

    public void loadConfigurationString(String configuration) {
        throw unavailable();
    }

    public void reset() {
        throw unavailable();
    }

    public float getGlareFraction(String section, XVrsImage image, Rect rect) {
        throw unavailable();
    }

    public XVrsImage removeGlare(String section, XVrsImage first, List<Point> firstPoints,
                                 XVrsImage second, List<Point> secondPoints) {
        throw unavailable();
    }

    public String getError() {
        throw unavailable();
    }

    public void dispose() {
    }
}
