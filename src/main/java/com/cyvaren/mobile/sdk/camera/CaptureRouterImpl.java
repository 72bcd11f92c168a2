package com.cyvaren.mobile.sdk.camera;

import com.cyvaren.mobile.sdk.cameraapi.CaptureRouter;

import javax.inject.Inject;

/** What SdkModule binds as the CaptureRouter; no caller uses a member of it. */
public class CaptureRouterImpl implements CaptureRouter {
    @Inject
    public CaptureRouterImpl() {
    }
}
