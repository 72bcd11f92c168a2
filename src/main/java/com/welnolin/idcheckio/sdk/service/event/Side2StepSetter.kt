/*
 * Makes SIDE_2 the event log's current step and stores the given step as stepSide2.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object Side2StepSetter : (EventStep) -> Unit {
    override fun invoke(step: EventStep) {
        EventLogService.eventLog.currentStep = Step.SIDE_2
        EventLogService.eventLog.stepSide2 = step
    }
}
