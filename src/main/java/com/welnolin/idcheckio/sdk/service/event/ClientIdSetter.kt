/*
 * Copies the given client id onto the shared event log when invoked.
 */
package com.welnolin.idcheckio.sdk.service.event

internal class ClientIdSetter(private val clientId: String) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.clientId = clientId
    }
}
