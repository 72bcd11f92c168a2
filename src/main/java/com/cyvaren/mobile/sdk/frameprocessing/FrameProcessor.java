package com.cyvaren.mobile.sdk.frameprocessing;

import com.cyvaren.mobile.sdk.capture.processing.IImageProcessor;

import javax.inject.Inject;

/** What SdkModule binds as the IImageProcessor; no caller uses a member of it. */
public class FrameProcessor implements IImageProcessor {
    @Inject
    public FrameProcessor() {
    }
}
