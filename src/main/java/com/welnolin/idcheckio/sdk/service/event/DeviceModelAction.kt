/*
 * Writes the model name from DeviceUtils into the shared event log.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.utils.DeviceUtils

internal object DeviceModelAction : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.deviceModel = DeviceUtils.modelName
    }
}
