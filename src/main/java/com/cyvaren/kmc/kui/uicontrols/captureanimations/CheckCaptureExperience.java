package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.mobile.sdk.capture.Detector;
import com.cyvaren.mobile.sdk.detection2.CheckDetectorAdapter;

/** The capture experience for cheques: detection through the cheque detector. */
public class CheckCaptureExperience extends DocumentBaseCaptureExperience {
    CheckDetectorAdapter adapter;

    @Override
    protected Detector getDetector() {
        return adapter;
    }
}
