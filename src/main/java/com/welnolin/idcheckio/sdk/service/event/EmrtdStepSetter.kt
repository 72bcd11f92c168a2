/*
 * Makes EMRTD the event log's current step and stores the given step as stepEmrtd.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object EmrtdStepSetter : (EventStep) -> Unit {
    override fun invoke(step : EventStep) {
        EventLogService.eventLog.currentStep = Step.EMRTD
        EventLogService.eventLog.stepEmrtd = step
    }
}
