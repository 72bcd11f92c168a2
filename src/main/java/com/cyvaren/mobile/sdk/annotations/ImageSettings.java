/*
 * Holds image output settings looked up by a string key: a getter and a setter each for MIME type,
 * output color, resolution and crop rectangle, so several configurations can be kept side by side.
 */
package com.cyvaren.mobile.sdk.annotations;

import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.Image;

public interface ImageSettings {
    Image.ImageMimeType getMimeType(String key);
    Image.OutputColor getOutputColor(String key);
    int getResolution(String key);
    Rect getCropRect(String key);

    void setResolution(String key, int resolution);
    void setCropRect(String key, Rect cropRect);
    void setMimeType(String key, Image.ImageMimeType mimeType);
    void setOutputColor(String key, Image.OutputColor color);
}
