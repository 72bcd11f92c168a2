/*
 * Counts one zoomIn event on the step's QA data and logs it to the step's timeline.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object ZoomInAction : (EventStep) -> Unit {
    override fun invoke(step: EventStep) {
        step.eventQA.zoomIn++
        EventLogService.logTimeline(step, "zoomIn")
    }
}
