package com.cyvaren.mobile.sdk.controller;

import javax.inject.Inject;

/** The capture controller the graph injects into a selfie capture experience; no caller uses a member of it. */
public class SelfieCaptureController {
    @Inject
    public SelfieCaptureController() {
    }
}
