/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.GPUStrategyFocusFactorDetection, the vendor GPU
 * engine's focus-factor strategy (shaders plus the native GPUImage library) that finds the sharpest
 * area of a preview frame. It ships with the vendor's SDK only and is not served by any registry:
 * handleFocus throws UnsupportedOperationException.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import android.graphics.Rect;
import javax.inject.Inject;

public class GPUStrategyFocusFactorDetection {
    @Inject
    public GPUStrategyFocusFactorDetection() {
    }

    /** The focus area (left, top, right, bottom) found in an NV21 frame within the given margins. */
    public int[] handleFocus(byte[] data, int width, int height, Rect margins, boolean a, boolean b) {
        throw new UnsupportedOperationException("the GPU focus-factor engine is not available");
    }

    public void destroy() {
    }
}
