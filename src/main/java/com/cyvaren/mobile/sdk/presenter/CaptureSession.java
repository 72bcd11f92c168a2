package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.CaptureSessionCore;

import javax.inject.Inject;

/** What SdkModule binds as the CaptureSessionCore; no caller uses a member of it. */
public class CaptureSession implements CaptureSessionCore {
    @Inject
    public CaptureSession() {
    }
}
