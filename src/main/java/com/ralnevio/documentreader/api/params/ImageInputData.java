package com.ralnevio.documentreader.api.params;

import android.graphics.Bitmap;

/**
 * One image handed in for recognition: a bitmap, or raw bytes with their size, with the page it
 * shows, the light it was taken under and its type.
 */
public class ImageInputData {
    private final Bitmap bitmap;
    private final byte[] imgBytes;
    private final int width;
    private final int height;
    private final int pageIndex;
    private final int light;
    private final int type;

    public ImageInputData(Bitmap bitmap, int light, int pageIndex) {
        this(bitmap, null, 0, 0, light, pageIndex, 0);
    }

    public ImageInputData(byte[] imgBytes, int width, int height, int light, int pageIndex, int type) {
        this(null, imgBytes, width, height, light, pageIndex, type);
    }

    private ImageInputData(Bitmap bitmap, byte[] imgBytes, int width, int height, int light, int pageIndex, int type) {
        this.bitmap = bitmap;
        this.imgBytes = imgBytes;
        this.width = width;
        this.height = height;
        this.light = light;
        this.pageIndex = pageIndex;
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getImgBytes() {
        return imgBytes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getLight() {
        return light;
    }

    public int getType() {
        return type;
    }
}
