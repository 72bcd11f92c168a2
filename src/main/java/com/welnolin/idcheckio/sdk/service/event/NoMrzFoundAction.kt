/*
 * Counts one noMrzFound event on the step's QA data and logs it to the step's timeline.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object NoMrzFoundAction : (EventStep) -> Unit {
    override fun invoke(eventStep: EventStep) {
        eventStep.eventQA.noMrzFound++
        EventLogService.logTimeline(eventStep, "noMrzFound")
    }
}
