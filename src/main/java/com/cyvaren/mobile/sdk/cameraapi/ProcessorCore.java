package com.cyvaren.mobile.sdk.cameraapi;

import android.graphics.Point;
import android.hardware.Camera;

/** Makes camera sizes (SdkModule.CameraSizeCreator). */
public interface ProcessorCore {
    Camera.Size createSize(Point point);
}
