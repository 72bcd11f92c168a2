/*
 * Maps concrete GPU detection classes onto the interfaces that callers request; the factory
 * classes call these methods. The two document detectors share a type, as do the two edge
 * detection strategies, and each pair is told apart by its @Named qualifier. The image holder
 * binding is marked @ActivityScope. Every method returns its argument unchanged, so a binding
 * changes only the type that callers see.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.gpu.GPUImageHolderImpl;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyCombinedEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyForcedEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.IGPUImageHolder;
import com.cyvaren.mobile.sdk.scope.ActivityScope;

import javax.inject.Named;

public class GpuDetectionModule {

    @Named("GPU_DOCUMENT")
    IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> gpuDocumentDetector(
            GpuDocumentDetector gpuDocumentDetector) {
        return gpuDocumentDetector;
    }

    @Named("FORCED_GPU_DOCUMENT")
    IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> forcedDocumentDetector(
        ForcedGpuDocumentDetector forcedDocumentDetector) {
        return forcedDocumentDetector;
    }

    @Named("COMBINED_STRATEGY")
    GPUStrategyEdgeDetection combinedStrategy(GPUStrategyCombinedEdgeDetection combinedEdgeDetection) {
        return combinedEdgeDetection;
    }

    @Named("FORCED_STRATEGY")
    GPUStrategyEdgeDetection forcedStrategy(GPUStrategyForcedEdgeDetection forcedEdgeDetection) {
        return forcedEdgeDetection;
    }

    @ActivityScope
    IGPUImageHolder imageHolder(GPUImageHolderImpl impl) {
        return impl;
    }
}
