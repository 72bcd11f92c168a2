package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Same as addLoadingTime11; both delegate straight to addLoadingTime.
 */
internal suspend fun EventLogService.addLoadingTime9() = addLoadingTime()
