package com.cyvaren.kmc.ken.engines;

import android.content.Context;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;
import javax.inject.Inject;
import javax.inject.Named;

/*
 * Stand-in for ForcedGpuDocumentDetector, the vendor's GPU document detector run with the forced
 * strategy; not served by any registry (see GpuDocumentDetector).
 */
public class ForcedGpuDocumentDetector extends GpuDocumentDetector {
    @Inject
    public ForcedGpuDocumentDetector(Context context, @Named("FORCED_STRATEGY") GPUStrategyEdgeDetection strategy) {
        super(context, strategy);
    }
}
