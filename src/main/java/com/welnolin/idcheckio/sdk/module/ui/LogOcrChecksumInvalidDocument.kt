package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Identical to logOcrBadDoctypeInvalidDocument; both delegate to invalidDocument unchanged.
 */
internal suspend fun EventLogService.logOcrChecksumInvalidDocument() = invalidDocument()
