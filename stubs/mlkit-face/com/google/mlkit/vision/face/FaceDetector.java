/*
 * Stand-in for Google ML Kit face detection (com.google.mlkit:face-detection), not served by the registry.
 * A face detector client: process runs detection on an image; close releases it.
 */
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import java.io.Closeable;
import java.util.List;

public interface FaceDetector extends Closeable {
    Task<List<Face>> process(InputImage image);

    @Override
    void close();
}
