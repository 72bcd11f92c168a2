/*
 * Contract that converts an int pixel array of the given width and height into bytes.
 */
package com.cyvaren.mobile.sdk.annotations;

public interface PixelConverter {
    byte[] convertPixels(int[] arrPixelData, int iWidth, int iHeight);
}
