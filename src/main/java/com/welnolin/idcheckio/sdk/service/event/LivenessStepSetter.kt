/*
 * Makes LIVENESS the event log's current step and stores the given step as stepLiveness.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object LivenessStepSetter : (EventStep) -> Unit {
    override fun invoke(step: EventStep) {
        EventLogService.eventLog.currentStep = Step.LIVENESS
        EventLogService.eventLog.stepLiveness = step
    }
}
