/*
 * Contract for storing, loading and fetching thumbnails of bitmaps keyed by a string id.
 */
package com.cyvaren.mobile.sdk.annotations;

import android.graphics.Bitmap;

public interface BitmapCache {
    Bitmap load(String id);
    boolean save(String id, Bitmap bitmap);
    Bitmap getThumbnail(String id);
}
