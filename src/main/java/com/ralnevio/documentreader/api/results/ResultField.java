package com.ralnevio.documentreader.api.results;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * One image of the result: its field type (the document page, the portrait...), the source it
 * came from, the page, the light it was taken under and the image itself as base64 text.
 */
public class ResultField {
    public int fieldType;
    public int source;
    public int pageIndex;
    public int lightType;
    public String value;

    /**
     * Decodes the image; null when there is none or it cannot be decoded.
     */
    public Bitmap getValue() {
        if (value == null || value.isEmpty()) return null;
        try {
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
