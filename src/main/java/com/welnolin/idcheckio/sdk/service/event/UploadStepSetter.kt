/*
 * Makes UPLOAD the event log's current step and stores the given step as stepUpload.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object UploadStepSetter : (EventStep) -> Unit {
    override fun invoke(step: EventStep) {
        EventLogService.eventLog.currentStep = Step.UPLOAD
        EventLogService.eventLog.stepUpload = step
    }
}
