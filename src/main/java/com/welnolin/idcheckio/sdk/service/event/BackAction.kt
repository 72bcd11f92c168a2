/*
 * Marks on the shared event log that the user left the flow.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object BackAction : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.didUserLeave = true
    }
}
