/*
 * Starts or ends an event step. A start builds a timestamped EventStep and passes it to the setter
 * lambda. An end adds a date to the given step, charges any open loader time to it and records the
 * retry count.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

internal class StepStartOrEndAction(
    private val start: Boolean,
    private val lambda: (EventStep) -> Unit,
    private val eventStep: EventStep?
) : () -> Unit {
    override fun invoke() {
        // No new step is built while the retry count is nonzero, so a retry keeps the step already
        // begun.
        if (start && EventLogService.currentNbRetry.get() == 0) {
            val step = EventStep()
            step.stepStartedTime = EventLogService.getDate()
            lambda(step)
        } else if (!start) {
            eventStep?.apply {
                addDate()
                // For example, 1500 of open loader time adds 1.5 to the step, and the timer is
                // then cleared.
                EventLogService.loaderStartedTime?.let { loaderStartedTime ->
                    val timeSpentOnLoader = (EventLogService.getDate() - loaderStartedTime) / 1000f
                    LoggingService.writeLog(TAG, "time added to loader from step end: $timeSpentOnLoader", EnumLogLevel.VERBOSE)
                    this.timeSpentOnLoader += timeSpentOnLoader
                    EventLogService.loaderStartedTime = null
                }
                nbRetryDone = EventLogService.currentNbRetry.get()
                // Resetting the counter lets the next start create a fresh step.
                EventLogService.currentNbRetry.set(0)
            }
        }
    }

    companion object {
        const val TAG: String = "EventLogService"
    }
}
