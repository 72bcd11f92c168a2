package com.cyvaren.mobile.sdk._internal.detection;

import android.graphics.Bitmap;
import com.cyvaren.kmc.ken.engines.data.SelfieDetectionSettings;

/** Finds the one face in a selfie frame; null when there is none (or more than one). */
public interface IFaceDetector {
    IFaceDetectionResult detect(SelfieDetectionSettings settings, byte[] bytesPreview, int width, int height, int deviceRotation);

    IFaceDetectionResult detect(SelfieDetectionSettings settings, Bitmap bitmap, int deviceRotation);

    void destroy();

    /** False when the face detector cannot run on this device. */
    boolean isOperational();
}
