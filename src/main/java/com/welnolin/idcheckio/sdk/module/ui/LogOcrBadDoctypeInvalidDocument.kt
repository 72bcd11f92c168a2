package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Identical to logOcrChecksumInvalidDocument; the return type follows invalidDocument.
 */
internal suspend fun EventLogService.logOcrBadDoctypeInvalidDocument() = invalidDocument()
