/*
 * Builds the DeviceCapabilities request for a capture by embedding the receiver CaptureParams
 * unchanged, along with the device model, the os.version system property rather than the Android
 * release, the SDK version from Idcheckio, and eMRTD options derived from the Context.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities
import com.welnolin.idcheckio.gateway.model.request.document.buildEmrtdOptions
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.component.Idcheckio

internal fun CaptureParams.buildDeviceCapabilities(context: Context): DeviceCapabilities {
    val deviceModel = DeviceUtils.modelName
    val operatingSystemVersion = DeviceUtils.osVersion
    val sdkVersion = Idcheckio.sdkVersion
    val emrtdOptions = context.buildEmrtdOptions()

    return DeviceCapabilities(
        deviceModel = deviceModel,
        mobileSdKVersion = sdkVersion,
        osVersion = operatingSystemVersion,
        emrtdOptions = emrtdOptions,
        captureParams = this
    )
}
