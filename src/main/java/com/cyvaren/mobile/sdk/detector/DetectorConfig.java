package com.cyvaren.mobile.sdk.detector;

import com.cyvaren.mobile.sdk.core.ScannerCore;

import javax.inject.Inject;

/** What SdkModule binds as the ScannerCore; no caller uses a member of it. */
public class DetectorConfig implements ScannerCore {
    @Inject
    public DetectorConfig() {
    }
}
