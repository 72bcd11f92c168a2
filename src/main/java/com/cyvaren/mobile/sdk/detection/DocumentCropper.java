/*
 * Finds a document in a bitmap and crops the bitmap to it with a margin. detectAndCrop runs a
 * detector from the injected provider with one shared default settings object, then cropToBounds
 * turns the result's tetragon into an axis-aligned box, pads it and clips it to the image. The
 * CropResult holds the cropped bitmap and the crop rectangle in source-image coordinates.
 */
package com.cyvaren.mobile.sdk.detection;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.IDocumentDetector;
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * Helper class to detect document in the image and crop it accordingly;
 */
public class DocumentCropper {

    /**
     * The margin is this fraction of the image's shorter side, but never less than 50 pixels.
     */
    private static final double MARGIN_RATIO = 0.03;
    private final DocumentDetectionSettings settings;
    private final Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> detectorProvider;

    @Inject
    DocumentCropper(@Named("FORCED_DOCUMENT") Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> detector) {
        settings = new DocumentDetectionSettings();
        detectorProvider = detector;
    }

    /**
     * Detects document in the image, {@code bitmap} and crop it if document detected. If document is not detected then
     * leaves {@link CropResult#cropRect} null
     *
     * @param bitmap the image for the document need to be detected
     */
    public CropResult detectAndCrop(Bitmap bitmap) {
        // The detector is obtained on every call and destroyed right after detect, before the
        // result is read.
        IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> detector = detectorProvider.get();
        DocumentDetectionResult detection = detector.detect(settings, bitmap);
        detector.destroy();
        if (detection != null) {
            return cropToBounds(bitmap, detection.getBounds());
        } else {
            // Nothing was detected, so the original bitmap comes back uncropped.
            return new CropResult(bitmap, null);
        }
    }

    private static CropResult cropToBounds(Bitmap bitmap, BoundingTetragon bounds) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Each side takes the outermost of its two corners, so the box encloses the whole tetragon
        // even when it is tilted.
        final int left = Math.min(bounds.getTopLeft().x, bounds.getBottomLeft().x);
        final int right = Math.max(bounds.getTopRight().x, bounds.getBottomRight().x);
        final int top = Math.min(bounds.getTopLeft().y, bounds.getTopRight().y);
        final int bottom = Math.max(bounds.getBottomLeft().y, bounds.getBottomRight().y);

        int margin = (int) (Math.min(width, height) * MARGIN_RATIO);
        margin = Math.max(margin, 50);

        // Example: a 1000x800 image gives a margin of 24, raised to 50; bounds left 100, top 60,
        // right 900, bottom 780 give l 50, t 10, r 950 and b 800 (clipped), so the crop is
        // 900x790. The bounds must overlap the image, otherwise createBitmap rejects the
        // non-positive size.
        int l = Math.max(0, left - margin);
        int t = Math.max(0, top - margin);
        int r = Math.min(width, right + margin);
        int b = Math.min(height, bottom + margin);
        width = r - l;
        height = b - t;
        Bitmap cropped = Bitmap.createBitmap(bitmap, l, t, width, height);
        return new CropResult(cropped, new Rect(l, t, l + width, t + height));
    }

    public static class CropResult {

        public final Bitmap bitmap;
        public final Rect cropRect;

        CropResult(Bitmap bitmap, Rect cropRect) {
            this.bitmap = bitmap;
            this.cropRect = cropRect;
        }
    }
}
