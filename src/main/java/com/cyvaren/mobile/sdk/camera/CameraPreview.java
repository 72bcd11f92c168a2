package com.cyvaren.mobile.sdk.camera;

/** The running camera preview, as a focus detector sees it. */
public interface CameraPreview {
    /** How many focus areas the camera accepts; 0 when it takes none. */
    int getMaxNumFocusAreas();
}
