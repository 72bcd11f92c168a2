package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.SelfieDetectionSettings;
import com.cyvaren.mobile.sdk._internal.detection.IFaceDetectionResult;
import com.cyvaren.mobile.sdk._internal.detection.IFaceDetector;

/**
 * Runs the face detector of a selfie capture experience on preview frames with the experience's
 * detection settings. Without a detector, or with one that cannot run on the device, no face is
 * ever found.
 */
class SelfieDetectionHelper {
    private IFaceDetector faceDetector;
    private SelfieDetectionSettings settings = new SelfieDetectionSettings();

    void setFaceDetector(IFaceDetector faceDetector) {
        this.faceDetector = faceDetector;
    }

    void setSettings(SelfieDetectionSettings settings) {
        this.settings = settings != null ? settings : new SelfieDetectionSettings();
    }

    /** The one face in the NV21 frame, or null. */
    IFaceDetectionResult detect(byte[] nv21, int width, int height, int rotationDegrees) {
        if (faceDetector == null || !faceDetector.isOperational()) {
            return null;
        }
        return faceDetector.detect(settings, nv21, width, height, rotationDegrees);
    }

    void destroy() {
        if (faceDetector != null) {
            faceDetector.destroy();
        }
    }
}
