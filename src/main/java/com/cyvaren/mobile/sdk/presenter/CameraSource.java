package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.ReaderCore;

import javax.inject.Inject;

/** What SdkModule binds as the ReaderCore; no caller uses a member of it. */
public class CameraSource implements ReaderCore {
    @Inject
    public CameraSource() {
    }
}
