package com.cyvaren.mobile.sdk.flowconfig;

import com.cyvaren.mobile.sdk.flow.CaptureCallbacks;

import javax.inject.Inject;

/** What SdkModule binds as the CaptureCallbacks; no caller uses a member of it. */
public class CaptureCallbackConfig implements CaptureCallbacks {
    @Inject
    public CaptureCallbackConfig() {
    }
}
