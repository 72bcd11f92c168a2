package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.DelegateCore;

import javax.inject.Inject;

/** What SdkModule binds as the DelegateCore; no caller uses a member of it. */
public class CallbackSource implements DelegateCore {
    @Inject
    public CallbackSource() {
    }
}
