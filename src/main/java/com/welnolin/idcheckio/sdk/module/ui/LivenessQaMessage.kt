/*
 * Suspending extension that hands a message view straight to the event log service's liveness QA
 * call.
 */
package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.view.EnumMessageView

internal suspend fun EventLogService.livenessQaMessage(message: EnumMessageView) = livenessQa(message)
