/*
 * Binds concrete classes to the interface and base types that other code asks for, and holds the
 * Android Context the module was built with. Most methods take one implementation and return it
 * unchanged under the requested type. The factory classes in this package call these methods
 * through their static proxy methods, and whoever supplies each argument decides its lifetime and
 * sharing. Three methods make a choice instead: selectCameraSource and selectVideoSource read
 * static settings from CameraSourceParametersHolder at call time, and getExtractionServer picks a
 * server by extraction type. The nested CameraSizeCreator builds Camera.Size objects from points.
 */
package com.cyvaren.mobile.sdk.di;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.cyvaren.kmc.ken.engines.DocumentDetector;
import com.cyvaren.kmc.ken.engines.GlareRemover;
import com.cyvaren.kmc.ken.engines.IDocumentDetector;
import com.cyvaren.kmc.ken.engines.IGlareRemover;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.ILicenseOverlayView;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.LicenseOverlayView;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.camera.CameraSourceParametersHolder;
import com.cyvaren.mobile.sdk._internal.camera.IVideoResourceProvider;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;
import com.cyvaren.mobile.sdk._internal.impl.IBase64ImageDecoder;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraController;
import com.cyvaren.mobile.sdk._internal.impl.camera.VideoPlayerCameraSourceType;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaServiceCaller;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;
import com.cyvaren.mobile.sdk.analytics.AverageLuminance;
import com.cyvaren.mobile.sdk.config.Base64Decoder;
import com.cyvaren.mobile.sdk.camera.CameraControllerImpl;
import com.cyvaren.mobile.sdk.camera.CameraSurfaceView;
import com.cyvaren.mobile.sdk.camera.CaptureRouterImpl;
import com.cyvaren.mobile.sdk.camera.RequestHandler;
import com.cyvaren.mobile.sdk.camera.ResponseHandler;
import com.cyvaren.mobile.sdk.camera.SessionOptions;
import com.cyvaren.mobile.sdk.camera.SettingsStoreImpl;
import com.cyvaren.mobile.sdk.cameraapi.ActiveCameraSource;
import com.cyvaren.mobile.sdk.cameraapi.CameraOptions;
import com.cyvaren.mobile.sdk.cameraapi.CameraUiController;
import com.cyvaren.mobile.sdk.cameraapi.CaptureRouter;
import com.cyvaren.mobile.sdk.cameraapi.CaptureView;
import com.cyvaren.mobile.sdk.cameraapi.PreviewController;
import com.cyvaren.mobile.sdk.cameraapi.ProcessorCore;
import com.cyvaren.mobile.sdk.cameraapi.SessionCore;
import com.cyvaren.mobile.sdk.cameraapi.SettingsCore;
import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.processing.IImageProcessor;
import com.cyvaren.mobile.sdk.config.BitmapLoader;
import com.cyvaren.mobile.sdk.config.CaptureSettingsProvider;
import com.cyvaren.mobile.sdk.config.ImageByteConverter;
import com.cyvaren.mobile.sdk.config.ImageSettingsRegistry;
import com.cyvaren.mobile.sdk.config.ProcessorSettings;
import com.cyvaren.mobile.sdk.config.ResourceDecoderSource;
import com.cyvaren.mobile.sdk.config.SafeEventBus;
import com.cyvaren.mobile.sdk.config.UuidGenerator;
import com.cyvaren.mobile.sdk.security.PermissionChecker;
import com.cyvaren.mobile.sdk.core.ScannerCore;
import com.cyvaren.mobile.sdk.detector.DetectorConfig;
import com.cyvaren.mobile.sdk.flow.CaptureCallbacks;
import com.cyvaren.mobile.sdk.capture.CaptureController;
import com.cyvaren.mobile.sdk.flow.CaptureFlow;
import com.cyvaren.mobile.sdk.flow.CaptureLifecycle;
import com.cyvaren.mobile.sdk.flowconfig.CaptureCallbackConfig;
import com.cyvaren.mobile.sdk.flowconfig.CaptureConfig;
import com.cyvaren.mobile.sdk.core.EngineConfig;
import com.cyvaren.mobile.sdk.flowconfig.LifecycleConfig;
import com.cyvaren.mobile.sdk.frameprocessing.FrameProcessor;
import com.cyvaren.mobile.sdk.annotations.ImageProcessor2;
import com.cyvaren.mobile.sdk.annotations.ImageScaler;
import com.cyvaren.mobile.sdk.annotations.ImageSettings;
import com.cyvaren.mobile.sdk.annotations.ResourceDecoder;
import com.cyvaren.mobile.sdk.annotations.TokenProvider;
import com.cyvaren.mobile.sdk.kta.KtaServiceProvider;
import com.cyvaren.mobile.sdk.kta.KtaSessionIdProviderFactoryImpl;
import com.cyvaren.mobile.sdk.luminance.LuminanceCalculator;
import com.cyvaren.mobile.sdk.permission.AndroidPermissionChecker;
import com.cyvaren.mobile.sdk.presenter.CallbackSink;
import com.cyvaren.mobile.sdk.presenter.CallbackSource;
import com.cyvaren.mobile.sdk.presenter.CameraSource;
import com.cyvaren.mobile.sdk.presenter.CaptureReceiverSource;
import com.cyvaren.mobile.sdk.presenter.CaptureSession;
import com.cyvaren.mobile.sdk.presenter.DispatchSource;
import com.cyvaren.mobile.sdk.presenter.EventHandler;
import com.cyvaren.mobile.sdk.presenter.EventSource;
import com.cyvaren.mobile.sdk.presenter.FrameSource;
import com.cyvaren.mobile.sdk.presenter.HandlerSource;
import com.cyvaren.mobile.sdk.presenter.MonitorSource;
import com.cyvaren.mobile.sdk.presenter.OverlayPresenter;
import com.cyvaren.mobile.sdk.presenter.StateSource;
import com.cyvaren.mobile.sdk.presenter.TrackerSource;
import com.cyvaren.mobile.sdk.presentercore.CallbackCore;
import com.cyvaren.mobile.sdk.presentercore.CaptureSessionCore;
import com.cyvaren.mobile.sdk.presentercore.CaptureSettingsCore;
import com.cyvaren.mobile.sdk.presentercore.DelegateCore;
import com.cyvaren.mobile.sdk.presentercore.DispatcherCore;
import com.cyvaren.mobile.sdk.presentercore.EventHandlerCore;
import com.cyvaren.mobile.sdk.presentercore.FrameCore;
import com.cyvaren.mobile.sdk.presentercore.HandlerCore;
import com.cyvaren.mobile.sdk.presentercore.ListenerCore;
import com.cyvaren.mobile.sdk.presentercore.MonitorCore;
import com.cyvaren.mobile.sdk.presentercore.ObserverCore;
import com.cyvaren.mobile.sdk.presentercore.ReaderCore;
import com.cyvaren.mobile.sdk.presentercore.ReceiverCore;
import com.cyvaren.mobile.sdk.presentercore.TrackerCore;
import com.cyvaren.mobile.sdk.resources.ResourceHelper;
import com.cyvaren.mobile.sdk.resources.ResourceHelperImpl;
import com.cyvaren.mobile.sdk.session.SessionHandler;
import com.cyvaren.mobile.sdk.settings.SettingsStore;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class SdkModule {
    /**
     * Set once in the constructor and read back only through getContext; getExtractionServer uses
     * the Context passed to it, not this field.
     */
    private final Context context;

    public SdkModule(Context context) {
        this.context = context;
    }

    /**
     * Holds no state, so one instance can serve any number of calls;
     * provideCameraOptions(CameraSizeCreator) exposes it as ProcessorCore.
     */
    public static class CameraSizeCreator implements ProcessorCore {
        @Inject
        public CameraSizeCreator() {
        }

        /**
         * Builds a Camera.Size through reflection, with point.x as width and point.y as height;
         * for example, the point (1280, 720) yields a size of 1280 by 720.
         */
        @Override
        public Camera.Size createSize(Point point) {
            // Reading the point also sits inside the try, so a null point or any reflective
            // failure both land in the catch.
            try {
                // Camera.Size is an inner class; its outer Camera instance is passed as null
                return (Camera.Size) Camera.Size.class.getConstructors()[0].newInstance(null, point.x, point.y);
            } catch (Exception e) {
                e.printStackTrace();
                // Callers get an unchecked KmcRuntimeException carrying the original exception as
                // its cause; createSize never returns null.
                throw new KmcRuntimeException(ErrorInfo.KMC_GN_UNKNOWN_ERROR, e);
            }
        }

    }

    /**
     * CameraSurfaceView is returned as SurfaceView. The provide methods from here down to
     * provideOttoBus follow the same pattern unless noted: each one returns the very instance
     * passed in, and changing a binding means changing the parameter type.
     */
    public SurfaceView provideSurfaceView(CameraSurfaceView impl) {
        return impl;
    }

    public IDocumentDetector provideDocumentDetector(DocumentDetector impl) {
        return impl;
    }

    public IGlareRemover provideGlareRemover(GlareRemover impl) {
        return impl;
    }

    /**
     * Called by LicenseOverlayViewFactory.
     */
    public ILicenseOverlayView provideLicenseOverlayView(LicenseOverlayView impl) {
        return impl;
    }

    public IImageToByteArray provideImageToByteArray(ImageByteConverter impl) {
        return impl;
    }

    /**
     * Called by Base64DecoderFactory; a null argument comes back as null, and that factory then
     * rejects it.
     */
    public IBase64ImageDecoder provideBase64ImageDecoder(com.cyvaren.mobile.sdk.config.Base64ImageDecoder impl) {
        return impl;
    }

    /**
     * Called by KtaSessionIdProviderFactoryFactory.
     */
    public IKtaSessionIdProviderFactory provideKtaSessionIdProviderFactory(KtaSessionIdProviderFactoryImpl impl) {
        return impl;
    }

    public IOverlayView provideOverlayView(OverlayPresenter impl) {
        return impl;
    }

    /**
     * Called by CameraOptionsFactory.
     */
    public ResourceDecoder provideResourceDecoder(ResourceDecoderSource impl) {
        return impl;
    }

    public ImageSettings provideImageSettings(ImageSettingsRegistry impl) {
        return impl;
    }

    public ImageScaler provideImageScaler(BitmapLoader impl) {
        return impl;
    }

    public ImageProcessor2 provideImageProcessor2(ProcessorSettings impl) {
        return impl;
    }

    public TokenProvider provideTokenProvider(UuidGenerator impl) {
        return impl;
    }

    public IImageProcessor provideImageProcessor(FrameProcessor impl) {
        return impl;
    }

    /**
     * Called by CameraSourceSelectorFactory with the PreviewController it obtains.
     */
    public ActiveCameraSource provideCameraSource(PreviewController impl) {
        return impl;
    }

    public CaptureView provideImageCaptureView(ImageCaptureView impl) {
        return impl;
    }

    public CaptureRouter provideCaptureRouter(CaptureRouterImpl impl) {
        return impl;
    }

    /**
     * Called by CameraViewFactory.
     */
    public CameraUiController provideCameraController(CameraControllerImpl controllerImpl) {
        return controllerImpl;
    }

    /**
     * Overloaded with the next method, and Java picks the one to run by argument type: a
     * CameraSizeCreator yields ProcessorCore, and a Base64Decoder yields CameraOptions.
     */
    public ProcessorCore provideCameraOptions(CameraSizeCreator impl) {
        return impl;
    }

    public CameraOptions provideCameraOptions(Base64Decoder impl) {
        return impl;
    }

    public SettingsCore provideSettingsCore(SettingsStoreImpl impl) {
        return impl;
    }

    public PermissionChecker providePermissionChecker(SessionHandler sessionHandler, AndroidPermissionChecker permissionChecker) {
        // Only the first implementation is returned; the second parameter is unused here
        return sessionHandler;
    }

    public ScannerCore provideScannerCore(DetectorConfig impl) {
        return impl;
    }

    /**
     * Called by ProcessorFactory.
     */
    public LuminanceCalculator provideFrameProcessor(AverageLuminance impl) {
        return impl;
    }

    public CaptureController provideCaptureController(EngineConfig impl) {
        return impl;
    }

    public CaptureFlow provideCaptureFlow(CaptureConfig impl) {
        return impl;
    }

    public CaptureCallbacks provideCaptureCallbacks(CaptureCallbackConfig impl) {
        return impl;
    }

    public CaptureLifecycle provideCaptureLifecycle(LifecycleConfig impl) {
        return impl;
    }

    public KtaServiceProvider provideKtaService(KtaServiceCaller impl) {
        return impl;
    }

    /**
     * Called by KtaServiceFactory.
     */
    public CaptureSessionCore provideCaptureSession(CaptureSession impl) {
        return impl;
    }

    public ReaderCore provideReaderCore(CameraSource impl) {
        return impl;
    }

    public TrackerCore provideTrackerCore(TrackerSource impl) {
        return impl;
    }

    public ListenerCore provideListenerCore(EventSource impl) {
        return impl;
    }

    public ObserverCore provideObserverCore(StateSource impl) {
        return impl;
    }

    public FrameCore provideFrameCore(FrameSource impl) {
        return impl;
    }

    public MonitorCore provideMonitorCore(MonitorSource impl) {
        return impl;
    }

    public HandlerCore provideHandlerCore(HandlerSource impl) {
        return impl;
    }

    /**
     * Called by ExtractionServerFactory.
     */
    public CaptureSettingsCore provideCaptureSettings(CaptureSettingsProvider impl) {
        return impl;
    }

    /**
     * Called by OverlayProviderFactory.
     */
    public EventHandlerCore provideEventHandlerCore(EventHandler impl) {
        return impl;
    }

    public DelegateCore provideDelegateCore(CallbackSource impl) {
        return impl;
    }

    public CallbackCore provideCallbackCore(CallbackSink impl) {
        return impl;
    }
    public ReceiverCore provideReceiverCore(CaptureReceiverSource impl) {
        return impl;
    }
    public DispatcherCore provideDispatcherCore(DispatchSource impl) {
        return impl;
    }

    public ResourceHelperImpl provideResourceHelper(ResourceHelper impl) {
        return impl;
    }

    /**
     * Callers that ask for the Otto Bus get the SafeEventBus instance.
     */
    public Bus provideOttoBus(SafeEventBus impl) {
        // Called by SquareBusFactory.
        return impl;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Chooses the SessionCore implementation from static state read on each call. It returns
     * responseHandler only when the video-player source flag is on and the source type is
     * VIDEO_PLAYER, and requestHandler otherwise. Both handlers must already exist before the
     * choice is made.
     */
    public SessionCore selectCameraSource(RequestHandler requestHandler, ResponseHandler responseHandler) {
        if (CameraSourceParametersHolder.isVideoPlayerCameraSourceProvider()) {
            VideoPlayerCameraSourceType cameraSourceType = CameraSourceParametersHolder.getCameraSourceType();
            // equals is called on the constant, so a null source type simply does not match. With
            // the flag on, VIDEO_PLAYER returns responseHandler, while any other type, or null,
            // returns requestHandler.
            if (VideoPlayerCameraSourceType.VIDEO_PLAYER.equals(cameraSourceType)) {
                return responseHandler;
            }
        }
        return requestHandler;
    }

    /**
     * Picks the PreviewController source by checking CameraSourceParametersHolder in a fixed
     * order. The CameraX flag comes first and returns settingsStore.get(); the video-player flag
     * comes next; otherwise the result is sessionOptions.get(). Only the chosen branch's get is
     * called.
     */
    public PreviewController selectVideoSource(SessionOptions sessionOptions, CameraController cameraController,
                                               IVideoResourceProvider videoResourceProvider,
                                               SettingsStore settingsStore) {
        // Because this flag is checked first, with both flags on the video file settings are
        // ignored, and nothing is set on videoResourceProvider or cameraController.
        if (CameraSourceParametersHolder.getCameraX()) {
            return settingsStore.get();
        }
        if (CameraSourceParametersHolder.isVideoPlayerCameraSourceProvider()) {
            String fileName = CameraSourceParametersHolder.getFilename();
            IVideoResourceProvider.StorageType storageType = CameraSourceParametersHolder.getStorageType();
            // The file name and storage type go into videoResourceProvider, and the source type
            // into cameraController, both before cameraController.get() runs. A null name or type
            // is passed along as is.
            videoResourceProvider.setFileParameters(fileName, storageType);
            cameraController.setCameraSourceType(CameraSourceParametersHolder.getCameraSourceType());
            return cameraController.get();
        }
        return sessionOptions.get();
    }

    /**
     * Resolves the extraction server for the given context: it reads ExtractionParameters from the
     * Injector and switches on the extraction type. The Injector is looked up again inside
     * whichever branch runs.
     */
    public IExtractionServer getExtractionServer(Context context) {
        ExtractionParameters extractionParams = Injector.getInjector(context).getExtractionParameters();
        // Switching on a null extraction type throws NullPointerException before any case is
        // reached.
        switch (extractionParams.getExtractionType()) {
            case KTA:
                // Reaching this method with KTA always ends in UnsupportedOperationException; no
                // server is returned for that type.
                throw new UnsupportedOperationException("KTA server not implemented");
            case ON_DEVICE:
                return Injector.getInjector(context).getOnDeviceExtractionServer();
            // Every type other than KTA and ON_DEVICE gets the object from getRttiExtractor.
            default:
                return Injector.getInjector(context).getRttiExtractor();
        }
    }
}
