package com.cyvaren.kmc.ken.engines;

import android.os.Handler;
import android.os.Looper;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.processing.ImageProcessorConfiguration;
import com.cyvaren.kmc.kut.utilities.KUTLog;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Processes one image at a time on a background thread, as its ImageProcessorConfiguration says,
 * and hands the result (or the error) to the registered listeners on the UI thread. Needs an
 * image-processing licence: without one, processImage refuses with a KmcException.
 */
public class ImageProcessor {

    /** Receives the result of processImage, on the UI thread. */
    public interface ImageOutListener {
        void imageOut(ImageOutEvent event);
    }

    /** The processed image, or null with an error status when processing failed. */
    public static class ImageOutEvent extends EventObject {
        private final Image image;
        private final ErrorInfo status;

        public ImageOutEvent(Object source, Image image, ErrorInfo status) {
            super(source);
            this.image = image;
            this.status = status;
        }

        public Image getImage() {
            return image;
        }

        public ErrorInfo getStatus() {
            return status;
        }
    }

    private static final String TAG = "ImageProcessor";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ImageProcessor");
        t.setDaemon(true);
        return t;
    });

    private final List<ImageOutListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean busy = new AtomicBoolean();

    public ImageProcessor() {
    }

    public void addImageOutEventListener(ImageOutListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeImageOutEventListener(ImageOutListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts processing and returns at once; the result arrives through imageOut. Throws when the
     * SDK has no image-processing licence, when the image holds no bitmap, or while an earlier
     * image is still being processed.
     */
    public void processImage(Image image, ImageProcessorConfiguration configuration) throws KmcException {
        if (!Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_PROCESSING)) {
            throw new KmcException(ErrorInfo.KMC_UT_LICENSE_IMAGE_PROCESSING);
        }
        if (image == null || configuration == null) {
            throw new KmcException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION);
        }
        if (image.getImageBitmap() == null || image.getImageBitmap().isRecycled()) {
            throw new KmcException(ErrorInfo.KMC_IP_NO_REPRESENTATION);
        }
        if (!busy.compareAndSet(false, true)) {
            throw new KmcException(ErrorInfo.KMC_IP_PROCESSOR_BUSY);
        }
        WORKER.execute(() -> {
            Image out = null;
            ErrorInfo status = ErrorInfo.KMC_SUCCESS;
            try {
                out = ImageOperations.run(image, configuration);
            } catch (RuntimeException | OutOfMemoryError e) {
                KUTLog.e(TAG, "processing failed: " + e);
                status = ErrorInfo.KMC_IP_PROCESSING_FAILED;
            }
            ImageOutEvent event = new ImageOutEvent(this, out, status);
            uiHandler.post(() -> {
                busy.set(false);
                for (ImageOutListener listener : listeners) {
                    listener.imageOut(event);
                }
            });
        });
    }
}
