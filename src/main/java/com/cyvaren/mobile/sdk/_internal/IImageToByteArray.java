/*
 * Contract for converting an Image into a byte array.
 */
package com.cyvaren.mobile.sdk._internal;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.annotations.ScopeMarker;

@ScopeMarker
public interface IImageToByteArray {
	byte[] convert(Image image);
}
