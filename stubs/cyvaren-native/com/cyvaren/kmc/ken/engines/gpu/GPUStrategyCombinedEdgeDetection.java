/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.GPUStrategyCombinedEdgeDetection, the vendor GPU
 * engine's combined edge-detection strategy; not served by any registry (see GPUStrategyEdgeDetection).
 */
package com.cyvaren.kmc.ken.engines.gpu;

import javax.inject.Inject;

public class GPUStrategyCombinedEdgeDetection extends GPUStrategyEdgeDetection {
    @Inject
    public GPUStrategyCombinedEdgeDetection(IGPUImageHolder imageHolder) {
    }
}
