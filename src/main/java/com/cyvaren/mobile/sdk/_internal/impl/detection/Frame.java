package com.cyvaren.mobile.sdk._internal.impl.detection;

/**
 * A camera frame handed to a detector; its size in pixels.
 */
public interface Frame {
    int getWidth();

    int getHeight();
}
