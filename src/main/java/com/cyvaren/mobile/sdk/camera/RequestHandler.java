package com.cyvaren.mobile.sdk.camera;

import com.cyvaren.mobile.sdk.cameraapi.SessionCore;

import javax.inject.Inject;

/** What SdkModule binds as the SessionCore; no caller uses a member of it. */
public class RequestHandler implements SessionCore {
    @Inject
    public RequestHandler() {
    }
}
