/*
 * Implements IDeviceCapabilitiesBuilder by delegating to the CaptureParams.buildDeviceCapabilities
 * extension with the Context held by the instance, so callers need not pass one.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities
import com.welnolin.idcheckio.sdk.bean.CaptureParams

internal class DeviceCapabilitiesBuilder(private val context: Context) :
    IDeviceCapabilitiesBuilder {

    override fun buildDeviceCapabilities(captureParams: CaptureParams): DeviceCapabilities {
        return captureParams.buildDeviceCapabilities(context)
    }
}
