/*
 * Stores the given string as the emrtd info field of the shared event log.
 */
package com.welnolin.idcheckio.sdk.service.event

internal class EmrtdInfoSetter(private val idcheckioError: String) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.emrtdInfo = idcheckioError
    }
}
