package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.ReceiverCore;

import javax.inject.Inject;

/** What SdkModule binds as the ReceiverCore; no caller uses a member of it. */
public class CaptureReceiverSource implements ReceiverCore {
    @Inject
    public CaptureReceiverSource() {
    }
}
