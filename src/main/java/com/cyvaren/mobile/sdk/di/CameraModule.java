package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk._internal.camera.IVideoResourceProvider;
import com.cyvaren.mobile.sdk.camera.CameraConfig;
import com.cyvaren.mobile.sdk.camera.CameraFrameProvider;
import com.cyvaren.mobile.sdk.camera.CameraSettingsHolder;
import com.cyvaren.mobile.sdk.camera.PreviewSettings;
import com.cyvaren.mobile.sdk.camera.VideoResourceProviderImpl;
import com.cyvaren.mobile.sdk.cameraapi.CameraFrameSource;
import com.cyvaren.mobile.sdk.cameraapi.CameraResource;
import com.cyvaren.mobile.sdk.cameraapi.PreviewView;

/** The camera bindings of the capture graph (read by the generated camera factories in this package). */
public class CameraModule {
    public CameraResource provideCameraSettings(CameraSettingsHolder impl) {
        return impl;
    }

    public CameraResource provideCameraConfig(CameraConfig impl) {
        return impl;
    }

    public PreviewView provideCameraPreview(PreviewSettings impl) {
        return impl;
    }

    public CameraFrameSource provideCameraFrame(CameraFrameProvider impl) {
        return impl;
    }

    public IVideoResourceProvider provideVideoResourceProvider(VideoResourceProviderImpl impl) {
        return impl;
    }
}
