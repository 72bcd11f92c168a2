package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.TrackerCore;

import javax.inject.Inject;

/** What SdkModule binds as the TrackerCore; no caller uses a member of it. */
public class TrackerSource implements TrackerCore {
    @Inject
    public TrackerSource() {
    }
}
