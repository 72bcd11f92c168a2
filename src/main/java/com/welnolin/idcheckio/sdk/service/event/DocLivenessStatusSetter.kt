/*
 * Stores the given video scan status as the document liveness status on the shared event log.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus

internal class DocLivenessStatusSetter(private val docLivenessStatus: VideoScanStatus) : () -> Unit {
    override fun invoke(): Unit {
        EventLogService.eventLog.docLivenessStatus = docLivenessStatus
    }
}
