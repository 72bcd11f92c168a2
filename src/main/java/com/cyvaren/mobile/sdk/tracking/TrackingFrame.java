package com.cyvaren.mobile.sdk.tracking;

/** A frame of a known size in pixels, given to a tracker. */
public abstract class TrackingFrame implements Frame {
    private final int width;
    private final int height;

    protected TrackingFrame(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
