package com.cyvaren.mobile.sdk.core;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.mobile.sdk.capture.FrameInfo;

/** The document bounds found in a frame of the given size, with the device rotation. */
public class FrameBounds implements FrameInfo {
    private final BoundingTetragon bounds;
    private final int width;
    private final int height;
    private final int deviceRotation;

    public FrameBounds(BoundingTetragon bounds, int width, int height, int deviceRotation) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.deviceRotation = deviceRotation;
    }

    @Override
    public BoundingTetragon getBounds() {
        return bounds;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDeviceRotation() {
        return deviceRotation;
    }
}
