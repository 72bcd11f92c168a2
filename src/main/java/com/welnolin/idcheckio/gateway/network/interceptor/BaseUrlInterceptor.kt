/*
 * Rewrites the host and port of every outgoing request to the gateway of the current environment,
 * keeping the scheme, path and query of the original URL. updateBaseUrl has to run first; while
 * baseUrl is null, requests pass through unchanged.
 */
package com.welnolin.idcheckio.gateway.network.interceptor

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.SdkEnvironmentInternal
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that redirects every request to the gateway of the current [Idcheckio] environment.
 */
internal object BaseUrlInterceptor: Interceptor {

    const val DEFAULT_HTTPS_PORT = 443

    /**
     * Volatile so a value set by updateBaseUrl is visible to intercept calls running on other
     * threads.
     */
    @Volatile
    private var baseUrl: String? = null

    /**
     * Modify the url of the request with the baseUrl of the current environment
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        baseUrl?.also { url ->
            LoggingService.writeLog(TAG,
                "intercept() -> url = '${request.url}', baseUrl = '$url'",
                EnumLogLevel.DEBUG)
            /*
            * instead of modifying the entire baseUrl, we replace only the host and port of the HttpUrl.
            * */
            val newHttpUrl = request.url.newBuilder()
            // Example: "host:8448" splits into host "host" and port 8448; a value without a colon
            // yields one part, so the port falls back to 443.
            val newBaseUrl = url.split(":")
            newHttpUrl.host(newBaseUrl[0])
            if (newBaseUrl.size > 1) {
                newHttpUrl.port(newBaseUrl[1].toInt())
            } else {
                newHttpUrl.port(DEFAULT_HTTPS_PORT)
            }
            // Request is immutable, so a rebuilt copy carries the new URL with headers and body
            // unchanged.
            val intercepted = request.newBuilder()
                .url(newHttpUrl.build())
                .build()
            request = intercepted
        }
        return chain.proceed(request)
    }

    fun updateBaseUrl() {
        // Reads the environment at call time, so it must be called again after the environment
        // changes; unlisted environments use the default host on port 443.
        baseUrl = when (Idcheckio.environment) {
            SdkEnvironmentInternal.VAGONBREI -> "gateway-dev.example:8448"
            SdkEnvironmentInternal.QUALIF -> "gateway-qualif.example"
            SdkEnvironmentInternal.DEMO -> "gateway-test.example"
            SdkEnvironmentInternal.PREPROD -> "gateway-preprod.example"
            SdkEnvironmentInternal.PVID_PROD -> "sdkmobile-pv.example"
            SdkEnvironmentInternal.PVID_QUALIF -> "sdkmobile-pv-qualif.example"
            SdkEnvironmentInternal.IDCHECK_NG -> "sdkmobile-ng.example"
            SdkEnvironmentInternal.IDCHECK_PREPROD_NG -> "sdkmobile-ng-preprod.example"
            SdkEnvironmentInternal.IDCHECK_SANDBOX -> "sdkmobile-sandbox.example"
            else -> "gateway.example"
        }
    }

    private const val TAG = "BaseUrlInterceptor"
}
