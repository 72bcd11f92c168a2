package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Same call as prepareLoadingTime8 and prepareLoadingTime14; only the name differs.
 */
internal suspend fun EventLogService.prepareLoadingTime10() = prepareLoadingTime()
