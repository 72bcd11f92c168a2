/*
 * Always yields no socket setup for the prod flavor, with no custom certificates involved. build
 * creates an X.509 CertificateFactory, writes a debug log line and returns null. Each listed
 * checked exception is printed and also turned into null, so callers must handle a null Result
 * whatever happens.
 */
package com.welnolin.idcheckio.gateway.network.ssl

import android.content.Context
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

internal object CustomSSLSocketFactory {

  const val TAG = "CustomSSLSocketFactory"

    /**
     * Pairs a socket factory with its matching trust manager; either may be null.
     */
    data class Result(
        val sslSocketFactory: SSLSocketFactory?,
        val trustManager: X509TrustManager?
    )

    fun build(
    // No certificate specialization for the prod flavor
    @Suppress("UNUSED_PARAMETER")
    context: Context
    ): Result? = try {

        /**
         * getInstance throws CertificateException when no provider supports X.509; the catch below
         * maps that to null.
         */
        val certificateFactory = CertificateFactory.getInstance("X.509")

        LoggingService.writeLog(
            TAG,
            "No matching certificate for flavor 'prod'",
            EnumLogLevel.DEBUG
        )
        /**
         * The null returned here cannot be told apart from the null the catch blocks return.
         */
        null

    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        null
    } catch (e: KeyStoreException) {
        e.printStackTrace()
        null
    } catch (e: KeyManagementException) {
        e.printStackTrace()
        null
    } catch (e: CertificateException) {
        e.printStackTrace()
        null
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}
