/*
 * Stamps the capture end time now and derives the capture duration from the start stamp.
 */
package com.welnolin.idcheckio.sdk.service.event

import java.util.Date

internal object EndCaptureAndSendLogAction : () -> Unit {
    override fun invoke(): Unit {
        val eventLog = EventLogService.eventLog
        eventLog.captureEndedTime = Date().time
        val captureStartedTime = eventLog.captureStartedTime
        // With no start stamp the duration stays unset; a start of 1000 and an end of 4500 give
        // 3.5.
        if (captureStartedTime != null) {
            eventLog.captureDuration =
                (eventLog.captureEndedTime!! - captureStartedTime) / 1000f
        }
    }
}
