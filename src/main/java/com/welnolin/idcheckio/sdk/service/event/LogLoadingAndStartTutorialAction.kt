/*
 * On a step's first pass, adds the time since the step started to its loader total and starts the
 * tutorial clock that the tutorial-click action reads.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

internal object LogLoadingAndStartTutorialAction : (EventStep) -> Unit {
    override fun invoke(it: EventStep): Unit {
        // A tutorial time already set means this already ran, so only a verbose note is written.
        if (it.timeSpentOnFirstTutorial == null) {
            val now = EventLogService.getDate()
            // Requires stepStartedTime to be set; a gap of 1800 adds 1.8.
            val time = ((now - it.stepStartedTime!!) / 1000f)
            LoggingService.writeLog(
                "EventLogService",
                "initial time added to loader: $time",
                EnumLogLevel.VERBOSE
            )
            it.timeSpentOnLoader += time
            // Clearing the loader stamp stops the loading-time action from adding the same
            // interval again.
            EventLogService.loaderStartedTime = null
            EventLogService.tutorialStartedTime = now
        } else {
            LoggingService.writeLog(
                "EventLogService",
                "logLoadingAndStartTutorial() not executed",
                EnumLogLevel.VERBOSE
            )
        }
    }
}
