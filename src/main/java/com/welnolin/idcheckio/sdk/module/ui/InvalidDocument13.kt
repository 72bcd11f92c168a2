package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Identical to invalidDocument12; the return type follows invalidDocument.
 */
internal suspend fun EventLogService.invalidDocument13() = invalidDocument()
