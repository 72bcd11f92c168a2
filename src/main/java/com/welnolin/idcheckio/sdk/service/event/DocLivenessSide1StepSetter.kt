/*
 * Makes DOC_LIVENESS_SIDE_1 the shared event log's current step and stores the given step in its
 * slot.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object DocLivenessSide1StepSetter : (EventStep) -> Unit {
    override fun invoke(step : EventStep) {
        EventLogService.eventLog.currentStep = Step.DOC_LIVENESS_SIDE_1
        EventLogService.eventLog.stepDocLivenessSide1 = step
    }
}
