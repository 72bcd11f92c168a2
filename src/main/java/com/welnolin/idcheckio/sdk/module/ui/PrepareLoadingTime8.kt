package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Same as prepareLoadingTime10 and 14; all delegate to prepareLoadingTime.
 */
internal suspend fun EventLogService.prepareLoadingTime8() = prepareLoadingTime()
