package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.ListenerCore;

import javax.inject.Inject;

/** What SdkModule binds as the ListenerCore; no caller uses a member of it. */
public class EventSource implements ListenerCore {
    @Inject
    public EventSource() {
    }
}
