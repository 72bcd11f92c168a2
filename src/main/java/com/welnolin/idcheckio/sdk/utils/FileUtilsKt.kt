/*
 * Manages an images folder under the app's cache directory and prepares image data for upload. The
 * writers create that folder on demand and return the new file's absolute path; on failure they
 * log and return "" or null instead of throwing, and clearImageOutputCacheFolder removes the
 * folder with everything in it. The other helpers derive and check file extensions for upload and
 * downscale oversized images.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt

private const val LOG_TAG: String = "FileUtils"

internal val validExtensions: Set<String> = setOf("jpg", "jpeg", "png", "tiff", "pdf")

/**
 * Write a byte array in a temporary file located in context cache folder & returns its local path
 */
internal fun Context.writeInTempFile(bytes: ByteArray, prefix: String = "image", suffix: String? = ".jpg"): String {
    try {
        val cacheFolder = getImageOutputCacheFolder()
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs()
        }
        // createTempFile adds a generated part between prefix and suffix, so calls never overwrite
        // each other; if anything throws, the function returns an empty string.
        val file = File.createTempFile(prefix, suffix, cacheFolder)
        file.writeBytes(bytes)
        return file.absolutePath
    } catch (t: Throwable) {
        LoggingService.writeLog(LOG_TAG, "writeInTempFile: $t", EnumLogLevel.DEBUG)
    }
    return ""
}

internal fun Context.extractExtensionFromUri(uri: Uri?): String? {
    if (uri == null) return null
    // Content Uris map the MIME type reported by the resolver to an extension; other Uris take the
    // extension from their path, and a blank result becomes null.
    return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
        MimeTypeMap.getSingleton().getExtensionFromMimeType(
            contentResolver.getType(uri)
        )
    } else {
        uri.path?.let {
            val extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(it)).toString())
            extension.ifBlank { null }
        }
    }
}

internal fun String?.isExtensionForUploadValid(): Boolean {
    // Null or blank counts as valid; "PDF" passes, "gif" does not.
    return if (this == null) {
        true
    } else if (isBlank()) {
        true
    } else {
        validExtensions.any { it.equals(this, ignoreCase = true) }
    }
}

internal fun Context.writeBitmapInTempFile(
    bitmap: Bitmap,
    fileName: String
): String? {
    val dir = getImageOutputCacheFolder()

    if (!dir.exists()) {
        dir.mkdirs()
    }

    // The given name is used unchanged, so a second write with the same name replaces the file.
    val file = File(dir, fileName)

    return try {
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }
        file.absolutePath
    } catch (e: IOException) {
        LoggingService.writeLog(LOG_TAG, "Failed to store face image: $e", EnumLogLevel.DEBUG)
        null
    }
}

internal fun Context.getImageOutputCacheFolder(): File {
    return File(cacheDir.absolutePath, "images")
}

internal fun Context.clearImageOutputCacheFolder() {
    val imageCacheFolder = getImageOutputCacheFolder()
    if (imageCacheFolder.exists()) {
        imageCacheFolder.deleteRecursively()
    }
}

/**
 * Returns the receiver itself when its size is below the limit; otherwise it makes one
 * scale-and-encode pass and returns null if any step throws.
 */
internal fun ByteArray.reduceImageSize(limitInBytes: Float): ByteArray? {
    var reducedImage: ByteArray? = null
    try {
        if (size < limitInBytes) {
            return this
        }

        val limitInBytesRatio = limitInBytes / size
        // Scale factor: a limit of 500000 with a size of 1000000 gives 0.95 − (1 − 0.5)/2 = 0.7,
        // so 4000x3000 becomes 2800x2100; limits between 0 and size keep the factor within 0.45 to
        // 0.95.
        val ratio: Double = 0.95 - (1 - limitInBytesRatio.toDouble()) / 2

        val bitmapOriginal = BitmapFactory.decodeByteArray(this, 0, size)
        val resizedBitmapOriginal = Bitmap.createScaledBitmap(
            bitmapOriginal,
            (ratio * bitmapOriginal.width).roundToInt(),
            (ratio * bitmapOriginal.height).roundToInt(),
            true
        )

        val byteArrayOutputStream = ByteArrayOutputStream()

        resizedBitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)
        reducedImage = byteArrayOutputStream.toByteArray()

        bitmapOriginal.recycle()
        resizedBitmapOriginal.recycle()
        byteArrayOutputStream.close()
    } catch (e: Exception) {
        LoggingService.writeLog(LOG_TAG, "reduceImageSize: $e", EnumLogLevel.DEBUG)
    }
    return reducedImage
}
