package com.cyvaren.kmc.ken.engines;

import android.content.Context;
import android.graphics.Bitmap;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;
import javax.inject.Inject;
import javax.inject.Named;

/*
 * Stand-in for GpuDocumentDetector, the front of the vendor's GPU document detector (OpenGL shaders
 * and the native GPUImage library, which ship with the vendor's SDK only and are not served by any
 * registry). It stays in the SDK package because it implements IDocumentDetector; detect throws
 * UnsupportedOperationException.
 */
public class GpuDocumentDetector implements IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> {
    protected final Context context;
    protected final GPUStrategyEdgeDetection strategy;

    @Inject
    public GpuDocumentDetector(Context context, @Named("COMBINED_STRATEGY") GPUStrategyEdgeDetection strategy) {
        this.context = context;
        this.strategy = strategy;
    }

    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("the GPU document detector is not available");
    }

    @Override
    public DocumentDetectionResult detect(DocumentDetectionSettings settings, Bitmap bitmap) {
        throw unavailable();
    }

    @Override
    public DocumentDetectionResult detect(DocumentDetectionSettings settings, byte[] data, int width, int height) {
        throw unavailable();
    }

    @Override
    public void destroy() {
    }
}
