/*
 * Stores the captured OnlineContext in the shared event log when invoked, replacing any earlier
 * value.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.bean.OnlineContext

internal class OnlineContextSetter(
    private val onlineContext: OnlineContext
) : () -> Unit {
    override fun invoke() {
        EventLogService.eventLog.onlineContext = onlineContext
    }
}
