package com.welnolin.idcheckio.gateway.network

import android.content.Context
import com.google.gson.GsonBuilder
import com.welnolin.idcheckio.gateway.api.MobileGatewayApi
import com.welnolin.idcheckio.gateway.network.helper.PairDeserializer
import com.welnolin.idcheckio.gateway.network.interceptor.BaseUrlInterceptor
import com.welnolin.idcheckio.gateway.network.interceptor.CustomHeaderInterceptor
import com.welnolin.idcheckio.gateway.network.interceptor.FileLogger
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.network.ssl.CustomSSLSocketFactory
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.network.SystemTrustManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds the gateway clients: one OkHttp client with the SDK's interceptors (device headers,
 * bearer token, gateway host of the licence's environment, and the request log when logging is
 * on) and the two MobileGatewayApi instances the ApiExecutor routes between.
 *
 * The gateway address is the setting `idcheckio.gateway.url` (a system property) when it is set,
 * for example a gateway on the loopback; the host is then left as given. Otherwise requests go to
 * [DEFAULT_BASE_URL] and BaseUrlInterceptor puts in the host of the licence's environment.
 */
class RetrofitClient(private val context: Context) {

    private val baseUrlSetting: String? = System.getProperty(GATEWAY_URL_SETTING)?.takeIf { it.isNotBlank() }

    private val gson = GsonBuilder()
        // Wording keys come as "(language, code)" strings.
        .registerTypeHierarchyAdapter(Pair::class.java, PairDeserializer())
        .create()

    val okHttpClient: OkHttpClient by lazy { buildClient(trustAll = false) }

    /** The client of the development environments, which may present the gateway's own certificate. */
    val okHttpClientDev: OkHttpClient by lazy { buildClient(trustAll = true) }

    val api: MobileGatewayApi by lazy { buildApi(okHttpClient) }

    val apiDev: MobileGatewayApi by lazy { buildApi(okHttpClientDev) }

    private fun buildClient(trustAll: Boolean): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(CustomHeaderInterceptor(context))
            .addInterceptor(TokenAuthInterceptor)
        if (baseUrlSetting == null) {
            builder.addInterceptor(BaseUrlInterceptor)
        }
        if (!LoggingService.isLogDisable) {
            val logFile = File(context.cacheDir, LOG_FILE_NAME)
            builder.addInterceptor(HttpLoggingInterceptor(FileLogger(logFile)).setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        if (trustAll) {
            // The development gateways' certificates, when the flavour has some; null keeps the
            // platform's trust.
            CustomSSLSocketFactory.build(context)?.let { result ->
                val factory = result.sslSocketFactory
                if (factory != null) {
                    builder.sslSocketFactory(factory, result.trustManager ?: SystemTrustManager())
                }
            }
        }
        return builder.build()
    }

    private fun buildApi(client: OkHttpClient): MobileGatewayApi =
        Retrofit.Builder()
            .baseUrl(baseUrlSetting ?: DEFAULT_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(MobileGatewayApi::class.java)

    companion object {
        /** The system property naming the gateway address, e.g. "http://127.0.0.1:8080/". */
        const val GATEWAY_URL_SETTING = "idcheckio.gateway.url"
        const val DEFAULT_BASE_URL = "https://gateway.example/"
        private const val TIMEOUT_SECONDS = 60L
        private const val LOG_FILE_NAME = "idcheckio_network.log"
    }
}
