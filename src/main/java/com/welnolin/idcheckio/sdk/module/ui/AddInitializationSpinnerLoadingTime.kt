package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Same as addScannerAnimationLoadingTime; both delegate straight to addLoadingTime.
 */
internal suspend fun EventLogService.addInitializationSpinnerLoadingTime() = addLoadingTime()
