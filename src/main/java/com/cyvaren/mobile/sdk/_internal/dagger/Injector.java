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
import com.cyvaren.kmc.kui.uicontrols.captureanimations.SelfieCaptureExperience;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.SelfieCaptureExperience_MembersInjector;
import com.cyvaren.mobile.sdk.capture.bill.BillCaptureModule;
import com.cyvaren.mobile.sdk.capture.bill.BillCaptureModule_GetProcessingParametersFactory;
import com.cyvaren.mobile.sdk.capture.bill.BillParameters;
import com.cyvaren.mobile.sdk.capture.bill.BillParameters_MembersInjector;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;
import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.passport.PassportCaptureModule;
import com.cyvaren.mobile.sdk.capture.passport.PassportCaptureModule_GetIExtractionServerRttiFactory;
import com.cyvaren.mobile.sdk.capture.passport.PassportCaptureModule_GetOnDeviceExtractionServerFactory;
import com.cyvaren.mobile.sdk.capture.passport.RttiPassportExtractor;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;
import com.cyvaren.mobile.sdk.controller.SelfieCaptureController;
import com.cyvaren.mobile.sdk.detection.IsgDetectionEngine;
import com.cyvaren.mobile.sdk.detection.SelfieFaceDetectorFactory;
import com.cyvaren.mobile.sdk.overlay.ProviderModule;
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

    /** Where extractions run, process-wide (on the device unless the app sets a server). */
    private static final ExtractionParameters extractionParameters = new ExtractionParameters();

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

    /**
     * The bill flow's parameters: new extraction and look-and-feel settings, and the processing
     * settings as BillCaptureModule provides them.
     */
    public void injectMembers(BillParameters parameters) {
        BillCaptureModule module = new BillCaptureModule();
        new BillParameters_MembersInjector(ExtractionParameters::new, LookAndFeelParameters::new,
                BillCaptureModule_GetProcessingParametersFactory.create(module, ProcessingParameters::new))
                .injectMembers(parameters);
    }

    /** A selfie experience's capture controller, overlay and face detector (ML Kit, for this context). */
    public void injectMembers(SelfieCaptureExperience experience) {
        SelfieCaptureExperience_MembersInjector.create(SelfieCaptureController::new, ProviderModule::new,
                () -> SelfieFaceDetectorFactory.newInstance(context)).injectMembers(experience);
    }

    public ExtractionParameters getExtractionParameters() {
        return extractionParameters;
    }

    /** The on-device extraction server of the passport flow, for this context. */
    public IExtractionServer getOnDeviceExtractionServer() {
        return PassportCaptureModule_GetOnDeviceExtractionServerFactory.getOnDeviceExtractionServer(
                new PassportCaptureModule(), new PassportCaptureModule.PassportOnDeviceExtractionServer(context));
    }

    /** The RTTI server's extractor (a stand-in: the vendor's server client is not in the tree). */
    public IExtractionServer getRttiExtractor() {
        return PassportCaptureModule_GetIExtractionServerRttiFactory.getIExtractionServerRtti(
                new PassportCaptureModule(), new RttiPassportExtractor());
    }

    public static synchronized MainSingletonComponent getMainSingletonComponent() {
        if (mainSingletonComponent == null) {
            final Logger logger = new LogcatLogger();
            mainSingletonComponent = () -> logger;
        }
        return mainSingletonComponent;
    }
}
