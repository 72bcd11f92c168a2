/*
 * Turns a per-step action into a no-argument one: it picks the event log's step record that
 * matches the current step and runs the action on that record.
 */
package com.welnolin.idcheckio.sdk.service.event

internal class DoStuffOnCurrentStepAction(private val lambda: (EventStep) -> Unit) : () -> Unit {
    override fun invoke(): Unit {
        val eventLog = EventLogService.eventLog
        val currentStep = eventLog.currentStep
        val eventStep = when (currentStep) {
            Step.SIDE_1 -> eventLog.stepSide1
            Step.SIDE_2 -> eventLog.stepSide2
            Step.DOC_LIVENESS_SIDE_1 -> eventLog.stepDocLivenessSide1
            Step.DOC_LIVENESS_SIDE_2 -> eventLog.stepDocLivenessSide2
            Step.EMRTD -> eventLog.stepEmrtd
            Step.LIVENESS -> eventLog.stepLiveness

            Step.UPLOAD -> eventLog.stepUpload
            else -> null
        }
        // Any current step value without a record here matches the else branch, so the action is
        // skipped.
        if (eventStep != null) {
            lambda(eventStep)
        }
    }
}
