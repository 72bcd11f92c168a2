package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.IImagesCaptured;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEventListener;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.detection.IFaceDetectionResult;
import com.cyvaren.mobile.sdk.controller.SelfieCaptureController;
import com.cyvaren.mobile.sdk.overlay.ProviderModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The base of the selfie capture experience. Pictures taken on the view reach the listeners; after
 * takePictureContinually the experience also captures on its own, from the preview, once one face
 * at least the criteria's minimum size is found. After such a capture it waits until the face has
 * left the frame before it captures again. Face detection blocks, so it runs on a background
 * thread, one frame at a time (frames that come in meanwhile are dropped); captures are delivered
 * on the main thread.
 */
public abstract class SelfieBaseCaptureExperience {
    protected final Context _ctx;
    protected final SelfieDetectionHelper detectionHelper = new SelfieDetectionHelper();
    SelfieCaptureController captureController;
    ProviderModule overlayViewInternal;

    private ImageCaptureView captureView;
    private SelfieCaptureExperienceCriteriaHolder criteria;
    private final List<ImageCapturedEventListener> listeners = new CopyOnWriteArrayList<>();
    private final ImageCapturedEventListener viewListener = this::deliver;
    private final ImageCaptureView.PreviewFrameListener frameListener = this::onPreviewFrame;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService detectionThread;
    private volatile boolean detecting;
    private volatile boolean continuous;
    private boolean waitingForNoFace;

    protected SelfieBaseCaptureExperience(ImageCaptureView captureView, SelfieCaptureExperienceCriteriaHolder criteria) {
        if (captureView == null || criteria == null) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION);
        }
        this._ctx = captureView.getContext();
        this.captureView = captureView;
        this.criteria = criteria;
    }

    /** Hooks the experience to the view; subclasses call it once their detector is set. */
    protected void initBase(ImageCaptureView captureView, SelfieCaptureExperienceCriteriaHolder criteria) {
        this.captureView = captureView;
        setCaptureCriteria(criteria);
        captureView.addOnImageCapturedEventListener(viewListener);
    }

    public void setCaptureCriteria(SelfieCaptureExperienceCriteriaHolder captureCriteria) {
        if (captureCriteria == null) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION);
        }
        this.criteria = captureCriteria;
        detectionHelper.setSettings(captureCriteria.getDetectionSettings());
    }

    public SelfieCaptureExperienceCriteriaHolder getCaptureCriteria() {
        return criteria;
    }

    public void addOnImageCapturedEventListener(ImageCapturedEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnImageCapturedEventListener(ImageCapturedEventListener listener) {
        listeners.remove(listener);
    }

    /** Starts capturing on its own from the preview. */
    public void takePictureContinually() {
        continuous = true;
        waitingForNoFace = false;
        if (detectionThread == null) {
            detectionThread = Executors.newSingleThreadExecutor();
        }
        captureView.addPreviewFrameListener(frameListener);
    }

    /** Stops capturing and lets go of the view, the detector and the listeners. */
    public void destroy() {
        continuous = false;
        captureView.removePreviewFrameListener(frameListener);
        captureView.removeOnImageCapturedEventListener(viewListener);
        if (detectionThread != null) {
            // The detector is let go on its own thread, after a detection still running there.
            detectionThread.execute(detectionHelper::destroy);
            detectionThread.shutdown();
            detectionThread = null;
        } else {
            detectionHelper.destroy();
        }
        listeners.clear();
    }

    private void deliver(IImagesCaptured captured) {
        for (ImageCapturedEventListener listener : listeners) {
            listener.onImageCaptured(captured);
        }
    }

    private void onPreviewFrame(byte[] nv21, int width, int height, int rotationDegrees) {
        if (!continuous || detecting || detectionThread == null) {
            return;
        }
        detecting = true;
        final byte[] frame = nv21.clone();
        detectionThread.execute(() -> {
            IFaceDetectionResult face = continuous ? detectionHelper.detect(frame, width, height, rotationDegrees) : null;
            mainHandler.post(() -> {
                detecting = false;
                onFaceDetected(face, frame, width, height, rotationDegrees);
            });
        });
    }

    private void onFaceDetected(IFaceDetectionResult face, byte[] nv21, int width, int height, int rotationDegrees) {
        if (!continuous) {
            return;
        }
        if (waitingForNoFace) {
            waitingForNoFace = face != null;
            return;
        }
        int uprightWidth = rotationDegrees % 180 == 0 ? width : height;
        if (face == null || face.getWidth() < criteria.getDetectionSettings().getMinimumFaceSize() * uprightWidth) {
            return;
        }
        waitingForNoFace = true;
        Bitmap frame = ImageCaptureView.rotate(DocumentCaptureExperience.toBitmap(nv21, width, height), rotationDegrees);
        Image image = new Image(frame);
        deliver(() -> image);
    }
}
