/*
 * Decodes Base64 text to bytes and lets BitmapFactory parse them as an image.
 */
package com.cyvaren.mobile.sdk.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.cyvaren.mobile.sdk._internal.impl.IBase64ImageDecoder;

import java.io.Serializable;

import javax.inject.Inject;

public class Base64ImageDecoder implements IBase64ImageDecoder, Serializable
{
    @Override
    public Bitmap decode(String value)
    {
        byte[] decoded = Base64.decode(value, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        // BitmapFactory returns null for bytes it cannot parse as an image, so that case becomes
        // an IllegalArgumentException instead of a null result.
        if (bitmap == null)
            throw new IllegalArgumentException("Unable to decode image");
        return bitmap;
    }

    @Inject
    public Base64ImageDecoder()
    {

    }
}
