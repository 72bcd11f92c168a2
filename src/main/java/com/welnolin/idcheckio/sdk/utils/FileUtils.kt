/*
 * Implements IFileUtils by deleting the images folder under the Context's cacheDir.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context

internal class FileUtils(private val context: Context) : IFileUtils {
    override fun clearImageCacheFolder() {
        context.clearImageOutputCacheFolder()
    }
}
