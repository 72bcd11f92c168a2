package com.cyvaren.mobile.sdk._internal.dagger;

import android.content.Context;
import com.cyvaren.kmc.ken.engines.DocumentDetector2_Factory;
import com.cyvaren.kmc.ken.engines.GpuDetectionModule;
import com.cyvaren.kmc.ken.engines.GpuDetectionModule_GetCombinedDocumentDetectionFactory;
import com.cyvaren.kmc.ken.engines.GpuDetectionModule_GetDocumentDetectorFactory;
import com.cyvaren.kmc.ken.engines.GpuDetectionModule_GetIGPUImageHolderFactory;
import com.cyvaren.kmc.ken.engines.GpuDocumentDetector;
import com.cyvaren.kmc.ken.engines.IDocumentDetector;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.gpu.GPUImageHolderImpl;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyCombinedEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.IGPUImageHolder;
import com.cyvaren.mobile.sdk.detection.IsgDetectionEngine;
import com.cyvaren.mobile.sdk.document.DocumentModule;
import com.cyvaren.mobile.sdk.document.DocumentProviderFactory;
import com.cyvaren.mobile.sdk.document.DocumentTrackerFactory;
import com.cyvaren.mobile.sdk.document.NativeDocumentProviderFactory;
import com.cyvaren.mobile.sdk.document.RetryingDocumentTrackerFactory;
import com.cyvaren.mobile.sdk.logging.LogcatLogger;
import com.cyvaren.mobile.sdk.logging.Logger;

/**
 * The SDK's object graph, wired by hand from the generated factories (no annotation processing):
 * the process-wide logger, made once on first use, and the document detectors, made new on every
 * call for the given context.
 */
public final class Injector {

    /** Objects that live as long as the process. */
    public interface MainSingletonComponent {
        Logger getLogger();
    }

    private static MainSingletonComponent mainSingletonComponent;

    private final Context context;

    private Injector(Context context) {
        this.context = context;
    }

    /** The graph for one context (its application context is kept). */
    public static Injector getInjector(Context context) {
        return new Injector(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The GPU_DOCUMENT detector: the GPU detector on the combined edge-detection strategy. */
    public IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> getGpuDocumentDetector() {
        GpuDetectionModule module = new GpuDetectionModule();
        IGPUImageHolder holder = GpuDetectionModule_GetIGPUImageHolderFactory.getIGPUImageHolder(module,
                new GPUImageHolderImpl());
        GpuDocumentDetector detector = new GpuDocumentDetector(context,
                GpuDetectionModule_GetCombinedDocumentDetectionFactory.getCombinedDocumentDetection(module,
                        new GPUStrategyCombinedEdgeDetection(holder)));
        return GpuDetectionModule_GetDocumentDetectorFactory.getDocumentDetector(module, detector);
    }

    /**
     * The ISG detector: DocumentDetector2 on the DOCUMENT tracker (the retrying tracker), which reads
     * the DOCUMENT provider (the native provider over the ISG engine).
     */
    public IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> getIsgDocumentDetector() {
        DocumentModule module = new DocumentModule();
        return DocumentDetector2_Factory.newInstance(DocumentTrackerFactory.provideDocumentTracker(module,
                RetryingDocumentTrackerFactory.newInstance(DocumentProviderFactory.provideDocumentProvider(module,
                        NativeDocumentProviderFactory.newInstance(new IsgDetectionEngine())))));
    }

    public static synchronized MainSingletonComponent getMainSingletonComponent() {
        if (mainSingletonComponent == null) {
            final Logger logger = new LogcatLogger();
            mainSingletonComponent = () -> logger;
        }
        return mainSingletonComponent;
    }
}
