package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.ObserverCore;

import javax.inject.Inject;

/** What SdkModule binds as the ObserverCore; no caller uses a member of it. */
public class StateSource implements ObserverCore {
    @Inject
    public StateSource() {
    }
}
