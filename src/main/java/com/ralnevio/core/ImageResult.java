package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * An image as the native core takes it. The field names are the contract: CoreImageData copies
 * its public fields onto the same-named fields here.
 */
@Keep
public class ImageResult {
    public byte[] imgBytes;
    public int type;
    public int width;
    public int height;
    public int light;
    public double exposureTime;
    public int exposure;
    public int iso;
    public int pageIndex;

    public ImageResult() {
    }
}
