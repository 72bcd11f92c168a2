package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.HandlerCore;

import javax.inject.Inject;

/** What SdkModule binds as the HandlerCore; no caller uses a member of it. */
public class HandlerSource implements HandlerCore {
    @Inject
    public HandlerSource() {
    }
}
