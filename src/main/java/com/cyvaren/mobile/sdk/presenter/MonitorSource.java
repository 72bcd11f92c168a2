package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.MonitorCore;

import javax.inject.Inject;

/** What SdkModule binds as the MonitorCore; no caller uses a member of it. */
public class MonitorSource implements MonitorCore {
    @Inject
    public MonitorSource() {
    }
}
