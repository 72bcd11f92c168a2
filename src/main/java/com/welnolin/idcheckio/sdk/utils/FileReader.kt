/*
 * Implements IFileReader by forwarding to ImageUtils: getBase64FromPath uses the Context passed in
 * the call, and getByteArrayFromPath uses the one held by the instance.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context

internal class FileReader(private val context: Context) : IFileReader {

    override fun getBase64FromPath(context: Context, imagePath: String): String? {
        return ImageUtils.getBase64FromPath(context, imagePath)
    }

    override fun getByteArrayFromPath(imagePath: String): ByteArray? {
        return ImageUtils.getByteArrayFromPath(context, imagePath)
    }
}
