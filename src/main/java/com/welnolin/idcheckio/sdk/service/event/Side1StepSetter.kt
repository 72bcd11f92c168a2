/*
 * Makes SIDE_1 the event log's current step and stores the given step as stepSide1.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object Side1StepSetter : (EventStep) -> Unit {
    override fun invoke(step: EventStep) {
        EventLogService.eventLog.currentStep = Step.SIDE_1
        EventLogService.eventLog.stepSide1 = step
    }
}
