package com.welnolin.idcheckio.sdk.utils

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities
import com.welnolin.idcheckio.sdk.bean.CaptureParams

/** Describes the device and the capture to the gateway. */
internal interface IDeviceCapabilitiesBuilder {
    fun buildDeviceCapabilities(captureParams: CaptureParams): DeviceCapabilities
}
