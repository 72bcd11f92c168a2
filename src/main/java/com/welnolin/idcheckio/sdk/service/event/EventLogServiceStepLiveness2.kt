package com.welnolin.idcheckio.sdk.service.event

internal object EventLogServiceStepLiveness2 : (EventStep) -> Unit {
    override fun invoke(step: EventStep) {
        // Makes this step current, replacing any earlier liveness step on the log.
        EventLogService.eventLog.currentStep = Step.LIVENESS
        EventLogService.eventLog.stepLiveness = step
    }
}
