package com.cyvaren.mobile.sdk.flowconfig;

import com.cyvaren.mobile.sdk.flow.CaptureFlow;

import javax.inject.Inject;

/** What SdkModule binds as the CaptureFlow; no caller uses a member of it. */
public class CaptureConfig implements CaptureFlow {
    @Inject
    public CaptureConfig() {
    }
}
