/*
 * Counts one more invalid-document event on the step and logs it to its timeline.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object InvalidDocumentAction : (EventStep) -> Unit {
    override fun invoke(it: EventStep): Unit {
        it.eventQA.invalidDocument += 1
        EventLogService.logTimeline(it, "invalidDocument")
    }
}
