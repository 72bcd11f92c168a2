package com.cyvaren.mobile.sdk.camera;

import com.cyvaren.mobile.sdk.cameraapi.PreviewController;

/** Gives the preview controller of the device camera (the default source of SdkModule.selectVideoSource). */
public interface SessionOptions {
    PreviewController get();
}
