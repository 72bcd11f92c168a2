/*
 * Runs a suspending block with EventLogService as its receiver.
 */
package com.welnolin.idcheckio.sdk.service.event

internal suspend fun eventLogServiceUseScope(block: suspend EventLogService.() -> Unit) = EventLogService.run {
    block(this)
}
