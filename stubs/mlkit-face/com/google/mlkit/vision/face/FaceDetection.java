/*
 * Stand-in for Google ML Kit face detection (com.google.mlkit:face-detection), not served by the registry.
 * The stand-in has no face model: every detection fails with MlKitException.UNAVAILABLE, as ML Kit
 * does on a device where the model cannot be had.
 */
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import java.util.List;

public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(final FaceDetectorOptions options) {
        return new FaceDetector() {
            @Override
            public Task<List<Face>> process(InputImage image) {
                return Tasks.forException(new MlKitException("The face detection model is not available", MlKitException.UNAVAILABLE));
            }

            @Override
            public void close() {
            }
        };
    }
}
