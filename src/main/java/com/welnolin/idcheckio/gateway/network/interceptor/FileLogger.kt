/*
 * Receives messages from OkHttp's HTTP logging interceptor and appends each to the given file
 * after a separator, then logs the file path at debug level; any exception during writing is
 * logged and swallowed so request handling goes on.
 */
package com.welnolin.idcheckio.gateway.network.interceptor

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File

/**
 * specialized [HttpLoggingInterceptor.Logger] to log in a file
 */
internal class FileLogger(private val outFile: File) : HttpLoggingInterceptor.Logger {

    val TAG = "FileLogger"

    override fun log(message: String) {
        try {
            outFile.appendText("\n\n== New Request ==\n")
            outFile.appendText(message)

            LoggingService.writeLog(TAG, "Request intercepted -> " + outFile.absolutePath,EnumLogLevel.DEBUG)
        } catch (e: Exception) {
            LoggingService.writeLog(TAG, "Error during request interception",EnumLogLevel.ERROR,e)
        }
    }
}
