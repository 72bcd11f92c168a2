package com.ralnevio.documentreader.api.results;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONObject;

/**
 * An image inside an authenticity element, kept as the base64 text the core sent with its size.
 */
public class ImageData {
    public String image;
    public int length;

    public static ImageData fromJson(JSONObject json) {
        if (json == null) return null;
        ImageData data = new ImageData();
        data.image = json.optString("image", null);
        data.length = json.optInt("length");
        return data;
    }

    /**
     * Null when there is no image or it cannot be decoded.
     */
    public Bitmap getBitmap() {
        if (image == null || image.isEmpty()) return null;
        try {
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
