package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.mobile.sdk.capture.Detector;
import com.cyvaren.mobile.sdk.detection2.PassportDetectorAdapter;

/** The capture experience for passports: detection through the passport detector. */
public class PassportCaptureExperience extends DocumentBaseCaptureExperience {
    PassportDetectorAdapter adapter;

    @Override
    protected Detector getDetector() {
        return adapter;
    }
}
