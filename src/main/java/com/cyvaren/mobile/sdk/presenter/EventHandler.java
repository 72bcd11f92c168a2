package com.cyvaren.mobile.sdk.presenter;

import com.cyvaren.mobile.sdk.presentercore.EventHandlerCore;

import javax.inject.Inject;

/** What SdkModule binds as the EventHandlerCore; no caller uses a member of it. */
public class EventHandler implements EventHandlerCore {
    @Inject
    public EventHandler() {
    }
}
