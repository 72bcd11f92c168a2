package com.welnolin.idcheckio.sdk.service.log

import android.util.Log
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel

/**
 * object LoggingService : you can use this object to write the SDK logs on the LogCat
 */
object LoggingService {

    /**
     * Write log on the LogCat or not
     */
    var isLogDisable : Boolean = false

    /**
     * Write the log on the LogCat unless logging is disabled (DEBUG messages are not written)
     *
     * @param logTag String: tag for the log
     * @param message String : message; sate (name of the section, user actions, ...)
     * @param logLevel Enum : level of log
     * @param e extra argument if there is exception
     */
    @JvmStatic
    @JvmOverloads
    fun writeLog(logTag: String, message: String, logLevel: EnumLogLevel, e: Exception? = null) {
        // Only INFO, WARN and ERROR reach LogCat. DEBUG and any other level fall into the else
        // branch and are never written, even when logging is enabled.
        if(!this.isLogDisable) {
            when (logLevel) {
                EnumLogLevel.INFO -> Log.i(logTag, message, e)
                EnumLogLevel.WARN -> Log.w(logTag, message, e)
                EnumLogLevel.ERROR -> Log.e(logTag, message, e)
                else -> {
                    //None
                }
            }
        }
    }
}
