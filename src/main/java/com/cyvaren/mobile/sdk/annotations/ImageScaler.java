/*
 * Contract that renders an image as a bitmap at a given resolution and quality, and may throw
 * KmcException.
 */
package com.cyvaren.mobile.sdk.annotations;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

public interface ImageScaler {
    Bitmap rescale(Image image, int resolution, int quality) throws KmcException;
}
