/*
 * Records the given error message as the fatal error on the shared event log.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg

internal class FatalErrorSetter(private val fatalError: ErrorMsg) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.fatalError = fatalError
    }
}
