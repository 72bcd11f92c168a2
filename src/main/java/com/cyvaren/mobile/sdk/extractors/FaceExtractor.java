/*
 * Finds a face in an image frame with ML Kit and turns it into a "Photo" image field paired with
 * the frame bitmap. extract converts the frame to an InputImage and blocks until the detector
 * finishes. It keeps the first face returned and widens its box on each side by a percentage taken
 * from the settings. It then rejects the face if the widened box does not lie wholly inside the
 * bitmap. The detector is built once in the constructor and stays open until close releases it.
 */
package com.cyvaren.mobile.sdk.extractors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.cyvaren.mobile.sdk.annotations.SdkLog;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.extract.id.QuickExtractorSettings;
import com.cyvaren.mobile.sdk.imaging.ImageFrame;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class FaceExtractor {
    private static final String TAG = "j";

    private static final String PHOTO_FIELD_NAME = "Photo";

    /**
     * Built once per instance and reused for every frame; it holds native resources until close is
     * called.
     */
    private final FaceDetector faceDetector;

    private final QuickExtractorSettings settings;

    public FaceExtractor(Context context, QuickExtractorSettings settings) {
        // Enables all landmarks and classifications but picks the fast performance mode, trading
        // some detection accuracy for speed on live frames.
        faceDetector = FaceDetection.getClient(new FaceDetectorOptions.Builder()
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .build());
        this.settings = settings;
    }

    public void close() {
        faceDetector.close();
    }

    /**
     * Returns null when no face is found or when the padded face box reaches past the frame edges.
     */
    public ExtractionResult extract(ImageFrame imageFrame) {
        final Face detectedFace = detectFace(imageFrame.toInputImage());

        if (detectedFace == null) {
            return null;
        }

        return createPhotoField(imageFrame, detectedFace);
    }

    /**
     * Tasks.await blocks the calling thread until detection finishes, and it throws
     * IllegalStateException on the Android main thread, so this must run on a worker thread. Only
     * the first face in the list is used. A null or empty list, a failed task or an interrupt all
     * give null.
     */
    private Face detectFace(InputImage image) {
        final Task<List<Face>> result = faceDetector.process(image);
        List<Face> faces = null;

        try {
            faces = Tasks.await(result);
            if (null != faces && faces.size() > 0) {
                return faces.get(0);
            }
        } catch (ExecutionException e1) {
            SdkLog.debug(TAG, "ExecutionException"+e1.getMessage());
            return null;
        } catch (InterruptedException e2) {
            SdkLog.debug(TAG, "InterruptedException"+e2.getMessage());
            // Restores the interrupt flag cleared by the await so callers further up can still see
            // the interruption.
            Thread.currentThread().interrupt();
            return null;
        }

        return null;
    }

    private ExtractionResult createPhotoField(ImageFrame imageFrame, Face photoFace) {
        final Bitmap bitmap = imageFrame.toBitmap();
        final RectF rectF = getPaddedBounds(photoFace);
        // A padded box that reaches past any bitmap edge would crop outside the image, so the
        // frame is skipped instead.
        if (! getBitmapBounds(bitmap).contains(rectF)) {
            SdkLog.verbose(TAG, "Out of frame");
            return null;
        }

        final DataField photoField =
                new DataField(PHOTO_FIELD_NAME, null, 1.0, new FieldLocation(rectF));

        return new ExtractionResult(ImageField.fromDataField(photoField, bitmap), bitmap);
    }

    /**
     * Padding settings are percentages of the face size. Example: a box at left 100 with width 200
     * and a left padding of 10 gives 200 * 10 * 0.01 = 20, so the padded left edge is 80. Top and
     * bottom use the height the same way.
     */
    private RectF getPaddedBounds(Face photoFace) {
        final float left = photoFace.getBoundingBox().left;
        final float top = photoFace.getBoundingBox().top;
        final float paddingLeft = photoFace.getBoundingBox().width() * settings.getFaceLeftPadding() * 0.01f;
        final float paddingRight = photoFace.getBoundingBox().width() * settings.getFaceRightPadding() * 0.01f;
        final float paddingTop = photoFace.getBoundingBox().height() * settings.getFaceTopPadding() * 0.01f;
        final float paddingBottom = photoFace.getBoundingBox().height() * settings.getFaceBottomPadding() * 0.01f;
        return new RectF(
                left - paddingLeft,
                top - paddingTop,
                left + photoFace.getBoundingBox().width() + paddingRight,
                top + photoFace.getBoundingBox().height() + paddingBottom);
    }

    private static RectF getBitmapBounds(Bitmap bitmap) {
        return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
