/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.GPUStrategyForcedEdgeDetection, the vendor GPU
 * engine's forced edge-detection strategy; not served by any registry (see GPUStrategyEdgeDetection).
 */
package com.cyvaren.kmc.ken.engines.gpu;

import javax.inject.Inject;

public class GPUStrategyForcedEdgeDetection extends GPUStrategyEdgeDetection {
    @Inject
    public GPUStrategyForcedEdgeDetection(IGPUImageHolder imageHolder) {
    }
}
