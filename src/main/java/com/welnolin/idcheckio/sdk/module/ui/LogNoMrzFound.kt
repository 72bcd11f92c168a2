/*
 * Suspending extension that only forwards to the event log service's no-MRZ-found call.
 */
package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

internal suspend fun EventLogService.logNoMrzFound() = noMrzFound()
