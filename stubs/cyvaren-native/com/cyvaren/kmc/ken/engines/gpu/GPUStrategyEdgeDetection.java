/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection, the vendor GPU engine's
 * edge-detection strategy (shaders plus the native GPUImage library). The engine ships with the
 * vendor's SDK only and is not served by any registry: running a strategy throws
 * UnsupportedOperationException.
 */
package com.cyvaren.kmc.ken.engines.gpu;

import android.graphics.Point;
import java.util.List;

public abstract class GPUStrategyEdgeDetection {
    /** The document corners found in an NV21 frame of the given size. */
    public List<Point> detectEdges(byte[] data, int width, int height) {
        throw new UnsupportedOperationException("the GPU edge-detection engine is not available");
    }
}
