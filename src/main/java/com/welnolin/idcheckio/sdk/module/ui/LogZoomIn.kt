/*
 * Suspending extension that only forwards to the event log service's zoom-in call.
 */
package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

internal suspend fun EventLogService.logZoomIn() = zoomIn()
