package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * An image held by the SDK: a bitmap with its resolution (dots per inch, 0 when unknown) and a
 * metadata string that the engines fill in.
 */
public class Image {
    private final String imageID = UUID.randomUUID().toString();
    private Bitmap bitmap;
    private int imageDPI;
    private String imageMetaData;

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** Drops and recycles the bitmap; the image then holds no pixels. */
    public void imageClearBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public int getImageBitmapWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getImageBitmapHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public int getImageDPI() {
        return imageDPI;
    }

    public void setImageDPI(int imageDPI) {
        this.imageDPI = imageDPI;
    }

    public String getImageMetaData() {
        return imageMetaData;
    }

    public void setImageMetaData(String imageMetaData) {
        this.imageMetaData = imageMetaData;
    }

    public String getImageID() {
        return imageID;
    }
}
