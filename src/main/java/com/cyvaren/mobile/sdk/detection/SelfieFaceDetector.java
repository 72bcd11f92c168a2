/*
 * Runs ML Kit face detection on a camera frame or a bitmap and reports the single face it finds as
 * an IFaceDetectionResult. Both detect overloads wrap their input in an InputImage. They lazily
 * build one FaceDetector with landmarks, contours, classification and accurate mode enabled, then
 * hand off to processImage, which blocks until ML Kit returns. The FaceDetector is the only shared
 * state: it exists from the first detect until destroy, and isOperational probes it only while it
 * exists.
 */
package com.cyvaren.mobile.sdk.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PointF;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.cyvaren.R;
import com.cyvaren.kmc.ken.engines.data.SelfieDetectionSettings;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.mobile.sdk._internal.detection.IFaceDetectionResult;
import com.cyvaren.mobile.sdk._internal.detection.IFaceDetector;
import com.cyvaren.mobile.sdk.annotations.SdkLog;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

public class SelfieFaceDetector implements IFaceDetector {

    private static final String TAG = "CyvarenFaceDetection";

    private Context context;
    /**
     * Null until the first detect call and again after destroy; processImage and isOperational
     * both read it.
     */
    private FaceDetector detector;

    /**
     * minSize is applied only when the detector is built. While a detector exists, settings with a
     * different minimum face size have no effect until destroy clears it.
     */
    private FaceDetector getOrCreateDetector(double minSize) {
        if (detector == null) {
            FaceDetectorOptions options = new FaceDetectorOptions.Builder()
                    .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                    .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                    .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                    .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                    .setMinFaceSize((float) minSize)
                    .build();

            detector = FaceDetection.getClient(options);
        }
        return detector;
    }

    @Override
    public IFaceDetectionResult detect(SelfieDetectionSettings settings, byte[] bytesPreview, int width, int height, int deviceRotation) {
        // The preview bytes are read as an NV21 frame of width by height, and deviceRotation tells
        // ML Kit how to rotate the frame upright.
        InputImage image = InputImage.fromByteArray(bytesPreview, width, height, deviceRotation, ImageFormat.NV21);
        detector = getOrCreateDetector(settings.getMinimumFaceSize());
        return processImage(image);
    }

    @Override
    public IFaceDetectionResult detect(SelfieDetectionSettings settings, Bitmap bitmap, int deviceRotation) {
        InputImage image = InputImage.fromBitmap(bitmap, deviceRotation);
        detector = getOrCreateDetector(settings.getMinimumFaceSize());
        return processImage(image);
    }

    /**
     * Returns null unless exactly one face with a bounding box is found. For example, a frame with
     * two faces, a frame with none, or a missing detector each yields null.
     */
    private IFaceDetectionResult processImage(InputImage image) {
        try {
            if (detector != null) {
                // Tasks.await blocks the caller until ML Kit finishes. Play services rejects this
                // call on the main thread by throwing, and the catch below turns that into null.
                List<Face> results = Tasks.await(detector.process(image));
                if (results.size() == 1 && results.get(0).getBoundingBox() != null) {
                    Face face = results.get(0);
                    // A probability that ML Kit did not supply is reported as -1.0f. Position is
                    // the top-left corner of the box, and width and height are the box size, all
                    // in image pixels.
                    return new FaceDetectionResult(
                            face.getHeadEulerAngleY(),
                            face.getHeadEulerAngleZ(),
                            face.getBoundingBox().height(),
                            face.getLeftEyeOpenProbability() != null ? face.getLeftEyeOpenProbability() : -1.0f,
                            face.getRightEyeOpenProbability() != null ? face.getRightEyeOpenProbability() : -1.0f,
                            face.getSmilingProbability() != null ? face.getSmilingProbability() : -1.0f,
                            new PointF(face.getBoundingBox().left, face.getBoundingBox().top),
                            face.getBoundingBox().width());
                }
            }
        } catch (Exception e) {
            // Every exception is logged at debug level and swallowed, so the caller sees only a
            // null result.
            SdkLog.debug(TAG, TAG + " : " + "Exception" + e.getMessage());
        }
        return null;
    }


    /**
     * Holds the values copied out of one ML Kit Face; nothing in this class changes them after
     * construction.
     */
    private static class FaceDetectionResult implements IFaceDetectionResult {

        float eulerY;
        float eulerZ;
        float height;
        float leftEyeOpenProbability;
        float rightEyeOpenProbability;
        float smilingProbability;
        PointF position;
        float width;

        public FaceDetectionResult(float eulerY, float eulerZ, float height,
                                   float leftEyeOpenProbability, float rightEyeOpenProbability, float smilingProbability,
                                   PointF position, float width) {
            this.eulerY = eulerY;
            this.eulerZ = eulerZ;
            this.height = height;
            this.leftEyeOpenProbability = leftEyeOpenProbability;
            this.rightEyeOpenProbability = rightEyeOpenProbability;
            this.smilingProbability = smilingProbability;
            this.position = position;
            this.width = width;
        }

        @Override
        public float getEulerY() {
            return this.eulerY;
        }

        @Override
        public float getEulerZ() {
            return this.eulerZ;
        }

        @Override
        public float getHeight() {
            return this.height;
        }

        @Override
        public float getIsLeftEyeOpenProbability() {
            return this.leftEyeOpenProbability;
        }

        @Override
        public float getIsRightEyeOpenProbability() {
            return this.rightEyeOpenProbability;
        }

        @Override
        public float getIsSmilingProbability() {
            return this.smilingProbability;
        }

        @Override
        public PointF getPosition() {
            return this.position;
        }

        @Override
        public float getWidth() {
            return this.width;
        }

    }

    /**
     * Closes the ML Kit client and clears it, so the next detect builds a fresh one with that
     * call's minimum face size.
     */
    @Override
    public void destroy() {
        if (detector != null) {
            detector.close();
            detector = null;
        }
    }

    /**
     * Probes the existing detector by running it on a bundled drawable rotated by 90; a failed or
     * interrupted wait reports false.
     */
    @Override
    public boolean isOperational() {
        if (detector != null) {
            Bitmap bitmap = BitmapFactory.decodeResource(
                    AppContextProvider.getContext().getResources(), R.drawable.camera_icon);
            InputImage image = InputImage.fromBitmap(bitmap, 90);
            Task<List<Face>> detection = detector.process(image);
            try {
                Tasks.await(detection);
            } catch (ExecutionException e) {
                SdkLog.debug(TAG, "Execution exception" + e.getMessage());
                return false;
            } catch (InterruptedException e) {
                return false;
            }
            Exception e = detection.getException();
            if (e != null && e instanceof MlKitException) {
                MlKitException mlKitError = (MlKitException) e;
                // Only ML Kit error code UNAVAILABLE reports the detector as not operational; any
                // other task error still returns true.
                return mlKitError.getErrorCode() != MlKitException.UNAVAILABLE;
            }
            return true;
        }
        // When no detector has been built yet, or after destroy, the method reports true without
        // probing.
        return true;
    }

    @Inject
    public SelfieFaceDetector(Context context) {
        this.context = context;
    }
}
