/*
 * Declares a single method that turns a Base64-encoded frame string into an Android Bitmap.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import android.graphics.Bitmap;

import com.cyvaren.mobile.sdk.annotations.ScopeMarker;

@ScopeMarker
public interface IBase64ImageDecoder {
    Bitmap decode(String base64EncodedFrame);
}
