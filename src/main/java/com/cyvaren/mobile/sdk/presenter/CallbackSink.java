package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.CallbackCore;

import javax.inject.Inject;

/** What SdkModule binds as the CallbackCore; no caller uses a member of it. */
public class CallbackSink implements CallbackCore {
    @Inject
    public CallbackSink() {
    }
}
