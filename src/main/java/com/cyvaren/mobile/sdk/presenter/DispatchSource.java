package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.DispatcherCore;

import javax.inject.Inject;

/** What SdkModule binds as the DispatcherCore; no caller uses a member of it. */
public class DispatchSource implements DispatcherCore {
    @Inject
    public DispatchSource() {
    }
}
