package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.FrameCore;

import javax.inject.Inject;

/** What SdkModule binds as the FrameCore; no caller uses a member of it. */
public class FrameSource implements FrameCore {
    @Inject
    public FrameSource() {
    }
}
