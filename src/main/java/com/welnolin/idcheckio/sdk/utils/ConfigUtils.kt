/*
 * Holds the SDK version string and exposes build details of the native core. The first access to
 * the object runs the init block, which loads config.properties if it can find it and then
 * replaces the default version with the sdk.version value. coreDate and coreVersion query SdkApi
 * build info anew on each call.
 */
package com.welnolin.idcheckio.sdk.utils

import com.welnolin.android.sdkapi.SdkApi
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.io.InputStream
import java.util.Properties

object ConfigUtils: Any() {
    var sdkVersion: String = "8.0.3"

    private const val TAG = "ConfigUtils"
    /**
     * Must stay above the init block: object properties are initialised in source order, and init
     * loads into this instance.
     */
    private val properties = Properties()
    private const val PROPERTIES_FILENAME = "config.properties"
    private const val DATA_SEPARATOR = "::"
    private const val SDK_KEY = "sdk.version"
    private const val CORE_VERSION_KEY = "full_version"
    private const val CORE_DATE_KEY = "date"

    private fun getResourceAsStream(resource: String): InputStream? {
        val classLoader = getContextClassLoader()
        // Tries the thread's context class loader first, then the class's own lookup, which
        // resolves a name without a leading slash against this class's package.
        return classLoader?.getResourceAsStream(resource)
            ?: ConfigUtils::class.java.getResourceAsStream(resource)
    }

    @Suppress("DEPRECATION")
    private fun getContextClassLoader(): ClassLoader? {
        return Thread.currentThread().getContextClassLoader()
    }


    init {
        var propStream = getResourceAsStream(PROPERTIES_FILENAME)

        // When no resource is found, sdkVersion keeps its default and nothing is logged.
        if (propStream != null) {
            propStream.use { properties.load(it) }
            sdkVersion = properties.getProperty(SDK_KEY, sdkVersion)
            LoggingService.writeLog(TAG, "Properties loaded successfully -> SDK Version : $sdkVersion", EnumLogLevel.DEBUG)
        }
    }

    /*****************************************/
    /*              Public Methods           */
    /*****************************************/

    fun coreDate(): String? {
        return SdkApi.getBuildInfo()[CORE_DATE_KEY] as String?
    }

    @Suppress("UNCHECKED_CAST")
    fun coreVersion(): String {
        // A missing entry yields an empty string, while coreDate returns null in the same case.
        return (SdkApi.getBuildInfo()[CORE_VERSION_KEY] as String?) ?: ""
    }
}
