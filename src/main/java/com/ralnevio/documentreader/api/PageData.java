package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.internal.params.CaptureParams2;

import java.nio.ByteBuffer;

/**
 * One camera frame kept for recognition: its bytes, the image parameters sent with it, the
 * exposure step, the page it belongs to and its rotation in quarter turns.
 */
class PageData {
    private ByteBuffer buffer;
    private CaptureParams2 imageParams;
    private int exposure;
    private int pageIndex;
    private int rotation;

    ByteBuffer getBuffer() { return buffer; }
    void setBuffer(ByteBuffer buffer) { this.buffer = buffer; }
    CaptureParams2 getImageParams() { return imageParams; }
    void setImageParams(CaptureParams2 imageParams) { this.imageParams = imageParams; }
    int getExposure() { return exposure; }
    void setExposure(int exposure) { this.exposure = exposure; }
    int getPageIndex() { return pageIndex; }
    void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
    int getRotation() { return rotation; }
    void setRotation(int rotation) { this.rotation = rotation; }
}
