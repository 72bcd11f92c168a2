package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.IImagesCaptured;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEventListener;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Document capture on an ImageCaptureView. Pictures taken on the view reach this experience's
 * listeners; after takePictureContinually the experience also captures on its own, from the
 * preview, once the criteria holder's number of steady, sharp frames showing a document has come
 * in a row. After such a capture it waits for the scene to change before it captures again.
 */
public class DocumentCaptureExperience {

    private final ImageCaptureView captureView;
    private final DocumentCaptureExperienceCriteriaHolder criteria;
    private final List<ImageCapturedEventListener> listeners = new CopyOnWriteArrayList<>();
    private final ImageCapturedEventListener viewListener = this::deliver;
    private final ImageCaptureView.PreviewFrameListener frameListener = this::onPreviewFrame;
    private boolean continuous;
    private boolean waitingForChange;
    private int steadyFrames;
    private int[] previousSamples;

    public DocumentCaptureExperience(ImageCaptureView captureView, DocumentCaptureExperienceCriteriaHolder criteria) {
        if (captureView == null || criteria == null) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION);
        }
        this.captureView = captureView;
        this.criteria = criteria;
        captureView.addOnImageCapturedEventListener(viewListener);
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
        steadyFrames = 0;
        previousSamples = null;
        waitingForChange = false;
        captureView.addPreviewFrameListener(frameListener);
    }

    /** Stops capturing and lets go of the view and the listeners. */
    public void destroy() {
        continuous = false;
        captureView.removePreviewFrameListener(frameListener);
        captureView.removeOnImageCapturedEventListener(viewListener);
        listeners.clear();
    }

    private void deliver(IImagesCaptured captured) {
        for (ImageCapturedEventListener listener : listeners) {
            listener.onImageCaptured(captured);
        }
    }

    private void onPreviewFrame(byte[] nv21, int width, int height, int rotationDegrees) {
        if (!continuous) {
            return;
        }
        // Brightness samples on a grid of at most about 80 columns.
        int step = Math.max(1, width / 80);
        int cols = width / step;
        int rows = height / step;
        int[] samples = new int[cols * rows];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                samples[r * cols + c] = nv21[r * step * width + c * step] & 0xFF;
            }
        }
        long edges = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int v = samples[r * cols + c];
                if (c + 1 < cols) {
                    edges += Math.abs(v - samples[r * cols + c + 1]);
                }
                if (r + 1 < rows) {
                    edges += Math.abs(v - samples[(r + 1) * cols + c]);
                }
            }
        }
        double sharpness = samples.length == 0 ? 0 : edges / (2.0 * samples.length);
        double motion = Double.MAX_VALUE;
        if (previousSamples != null && previousSamples.length == samples.length) {
            long diff = 0;
            for (int i = 0; i < samples.length; i++) {
                diff += Math.abs(samples[i] - previousSamples[i]);
            }
            motion = (double) diff / Math.max(1, samples.length);
        }
        previousSamples = samples;
        boolean steady = motion <= criteria.getStabilityThreshold();
        if (waitingForChange) {
            if (motion != Double.MAX_VALUE && !steady) {
                waitingForChange = false;
            }
            return;
        }
        double fill = documentFill(samples, cols, rows);
        boolean document = fill >= criteria.getMinimumFillFraction() && fill <= criteria.getMaximumFillFraction();
        steadyFrames = steady && document && sharpness >= criteria.getSharpnessThreshold() ? steadyFrames + 1 : 0;
        if (steadyFrames >= criteria.getStableFramesRequired()) {
            steadyFrames = 0;
            waitingForChange = true;
            Bitmap frame = ImageCaptureView.rotate(toBitmap(nv21, width, height), rotationDegrees);
            Image image = new Image(frame);
            deliver(() -> image);
        }
    }

    /**
     * The share of the frame taken by the document's box: the Otsu brightness class the frame border
     * mostly belongs to is the background, and the box spans the rows and columns where the other
     * class fills at least a quarter of the fullest row or column. 0 when nothing stands out.
     */
    static double documentFill(int[] samples, int cols, int rows) {
        if (cols < 2 || rows < 2) {
            return 0;
        }
        int[] hist = new int[256];
        for (int v : samples) {
            hist[v]++;
        }
        long sumAll = 0;
        for (int i = 0; i < 256; i++) {
            sumAll += (long) i * hist[i];
        }
        long sumDark = 0;
        int dark = 0;
        double best = 0;
        int threshold = -1;
        for (int t = 0; t < 255; t++) {
            dark += hist[t];
            sumDark += (long) t * hist[t];
            int light = samples.length - dark;
            if (dark == 0 || light == 0) {
                continue;
            }
            double diff = (double) sumDark / dark - (double) (sumAll - sumDark) / light;
            double between = (double) dark * light * diff * diff;
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        if (threshold < 0) {
            return 0;
        }
        int borderDark = 0;
        int border = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (r == 0 || c == 0 || r == rows - 1 || c == cols - 1) {
                    border++;
                    borderDark += samples[r * cols + c] <= threshold ? 1 : 0;
                }
            }
        }
        boolean backgroundDark = borderDark * 2 >= border;
        int[] rowCount = new int[rows];
        int[] colCount = new int[cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if ((samples[r * cols + c] <= threshold) != backgroundDark) {
                    rowCount[r]++;
                    colCount[c]++;
                }
            }
        }
        return (double) span(rowCount) * span(colCount) / ((double) rows * cols);
    }

    private static int span(int[] counts) {
        int max = 0;
        for (int n : counts) {
            max = Math.max(max, n);
        }
        int first = -1;
        int last = -2;
        for (int i = 0; i < counts.length && max > 0; i++) {
            if (counts[i] * 4 >= max) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        return last - first + 1;
    }

    /** NV21 (Y plane, then interleaved V/U at half resolution) to an ARGB bitmap. */
    static Bitmap toBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frame = width * height;
        for (int j = 0; j < height; j++) {
            int uv = frame + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = nv21[j * width + i] & 0xFF;
                int v = (nv21[uv + (i & ~1)] & 0xFF) - 128;
                int u = (nv21[uv + (i & ~1) + 1] & 0xFF) - 128;
                int r = clamp(Math.round(y + 1.402f * v));
                int g = clamp(Math.round(y - 0.344f * u - 0.714f * v));
                int b = clamp(Math.round(y + 1.772f * u));
                argb[j * width + i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }
}
