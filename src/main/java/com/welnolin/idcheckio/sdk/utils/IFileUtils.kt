package com.welnolin.idcheckio.sdk.utils

/** Housekeeping of the files the SDK writes. */
internal interface IFileUtils {
    fun clearImageCacheFolder()
}
