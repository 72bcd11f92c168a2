/*
 * Records an abort reason on the shared event log, storing the reason code in its string form.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.service.view.confirmationView.AbortReason

internal class AbortReasonSetter(private val abortReason: AbortReason) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.abortReason = abortReason.reasonCode.toString()
    }
}
