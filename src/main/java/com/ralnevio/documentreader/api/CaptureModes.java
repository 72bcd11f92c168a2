/*
 * Answers capture questions for a scenario by reading the DocumentReader singleton's capture
 * settings and parameters on each call. It reports whether video, still images or both are on,
 * whether debug frames are saved, and which numeric capture mode applies. The class keeps no
 * state, so its static methods can be called in any order.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.results.Scenario;

/**
 * Capture mode helpers derived from the reader settings and the scenario.
 */
abstract class CaptureModes {

    /**
     * A null videoEnabled setting counts as off.
     */
    static boolean isVideoEnabled(){
        Boolean result = DocumentReader.getInstance().getCaptureSettings().videoEnabled;
        return result != null && result;
    }
    static boolean isVideoOrImageEnabled(){
        return isImageEnabled() || isVideoEnabled();
    }
    /**
     * The scenario's screen orientation: 1, 3 and 4 fix it, 2 and 0 follow the sensor.
     */
    static int screenOrientation(Scenario scenario) {
        return scenario.orientation;
    }

    /**
     * Frames are also saved to files for debugging.
     */
    static boolean isDebugSaveEnabled() {
        return Boolean.TRUE.equals(DocumentReader.getInstance().getParams().debugSaveImages);
    }

    static boolean isImageEnabled(){
        Boolean result = DocumentReader.getInstance().getCaptureSettings().imageEnabled;
        return result != null && result;
    }


    /**
     * Checks the modes in the order 1, 4, 3, 2, each matched by either the reader's detection
     * level or the scenario's own mode, so the first tier wins: detection level 4 with scenario
     * mode 2 gives 4. A FullAuth scenario on the infrared camera is forced to 1, and no match
     * gives 0.
     */
    static int getCaptureMode(Scenario scenario) {
        if (DocumentReaderUtils.getDetectionLevel() == 1 ||
                scenario.captureMode == 1 || (scenario.name.equals("FullAuth") &&
                DocumentReaderUtils.usesInfraredCamera())) {
            return 1;
        } else if (DocumentReaderUtils.getDetectionLevel() == 4 ||
                scenario.captureMode == 4) {
            return 4;
        } else if (DocumentReaderUtils.getDetectionLevel() == 3 ||
                scenario.captureMode == 3) {
            return 3;
        } else if (DocumentReaderUtils.getDetectionLevel() == 2 ||
                scenario.captureMode == 2) {
            return 2;
        }
        return 0;
    }
}
