package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Behaves exactly like addInitializationSpinnerLoadingTime; both only delegate to addLoadingTime.
 */
internal suspend fun EventLogService.addScannerAnimationLoadingTime() = addLoadingTime()
