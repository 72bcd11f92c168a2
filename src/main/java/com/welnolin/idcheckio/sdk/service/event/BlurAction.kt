/*
 * Counts one more blur warning on the step and logs it to its timeline.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object BlurAction : (EventStep) -> Unit {
    override fun invoke(it: EventStep): Unit {
        it.eventQA.blur += 1
        EventLogService.logTimeline(it, "blur")
    }
}
