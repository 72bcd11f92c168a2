package com.cyvaren.mobile.sdk.settings;

import com.cyvaren.mobile.sdk.cameraapi.PreviewController;

/** Gives the CameraX preview controller (SdkModule.selectVideoSource when CameraX is set). */
public interface SettingsStore {
    PreviewController get();
}
