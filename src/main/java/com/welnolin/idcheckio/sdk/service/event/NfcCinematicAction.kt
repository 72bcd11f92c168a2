/*
 * Logs the runtime class name of the given cinematic to a step's timeline through
 * EventLogService.logTimeline.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcCinematic

internal class NfcCinematicAction(
    private val nfcCinematic: NfcCinematic
) : (EventStep) -> Unit {
    override fun invoke(step: EventStep) {
        // Anonymous classes have no simple name, so nothing is logged for them.
        val nfcCinematicName : String = nfcCinematic::class.simpleName ?: return
        EventLogService.logTimeline(step, nfcCinematicName)
    }
}
