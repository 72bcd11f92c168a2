package com.cyvaren.mobile.sdk.flowconfig;

import com.cyvaren.mobile.sdk.flow.CaptureLifecycle;

import javax.inject.Inject;

/** What SdkModule binds as the CaptureLifecycle; no caller uses a member of it. */
public class LifecycleConfig implements CaptureLifecycle {
    @Inject
    public LifecycleConfig() {
    }
}
