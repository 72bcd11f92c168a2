package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Identical to invalidDocument13; both delegate to invalidDocument unchanged.
 */
internal suspend fun EventLogService.invalidDocument12() = invalidDocument()
