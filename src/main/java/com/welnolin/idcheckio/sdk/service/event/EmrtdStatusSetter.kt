/*
 * Stores the given status in the emrtd status field of the shared event log when invoked.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus

internal class EmrtdStatusSetter(private val emrtdStatus: EmrtdStatus) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.emrtdStatus = emrtdStatus
    }
}
