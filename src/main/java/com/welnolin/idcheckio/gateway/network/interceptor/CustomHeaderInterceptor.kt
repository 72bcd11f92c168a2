/*
 * Adds device and client identification headers to each request. Device id, model and OS version
 * are read once when the interceptor is built, while client id and SDK version are getters read on
 * every request, so changes to them reach later calls.
 */
package com.welnolin.idcheckio.gateway.network.interceptor

import android.content.Context
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import okhttp3.Interceptor
import okhttp3.Response

class CustomHeaderInterceptor(val context: Context) :   Interceptor {

    private val keyDeviceId = "axt_origin-user-device-id"
    private val valueDeviceId = DeviceUtils.getIMEI(context)!!
    private val keyDeviceModel = "axt_origin-user-device-model"
    private val valueDeviceModel = DeviceUtils.modelName
    private val keySdkVersion = "axt_origin-sdk-version"
    private val keyOperatingSystemVersion = "axt_origin-user-operating-system-version"
    private val valueOperatingSystemVersion = DeviceUtils.sdkVersion
    private val keyClientId = "axt_origin-client-id"

    private val valueClientId get() = Idcheckio.clientId
    private val valueSdkVersion get() = Idcheckio.sdkVersion

    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends rather than replaces, so a header the request already has is sent
        // twice.
        val newRequest = chain.request().newBuilder()
            .addHeader(keyDeviceId, valueDeviceId)
            .addHeader(keyDeviceModel,valueDeviceModel)
            .addHeader(keySdkVersion, valueSdkVersion)
            .addHeader(keyOperatingSystemVersion, valueOperatingSystemVersion)
            .addHeader(keyClientId, valueClientId)
            .build()
        return chain.proceed(newRequest)
    }
}
