/*
 * Sets the capture type and stamps the capture start time, from which the end-of-capture action
 * computes the duration.
 */
package com.welnolin.idcheckio.sdk.service.event

internal class CaptureTypeSetter(private val eventCaptureType: EventCaptureType) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.captureType = eventCaptureType
        EventLogService.eventLog.captureStartedTime = EventLogService.getDate()
    }
}
