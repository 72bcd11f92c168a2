package com.welnolin.idcheckio.sdk.utils

import android.content.Context

/** Reads a captured image file, as Base64 for a JSON body or as raw bytes. */
internal interface IFileReader {
    fun getBase64FromPath(context: Context, imagePath: String): String?

    fun getByteArrayFromPath(imagePath: String): ByteArray?
}
