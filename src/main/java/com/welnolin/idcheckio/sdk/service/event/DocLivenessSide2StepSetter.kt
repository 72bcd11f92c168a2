/*
 * Makes DOC_LIVENESS_SIDE_2 the shared event log's current step and stores the given step in its
 * slot.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object DocLivenessSide2StepSetter : (EventStep) -> Unit {
    override fun invoke(step : EventStep) {
        EventLogService.eventLog.currentStep = Step.DOC_LIVENESS_SIDE_2
        EventLogService.eventLog.stepDocLivenessSide2 = step
    }
}
