package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Same as prepareScannerAnimationLoadingTime and prepareProgressBarLoadingTime; all delegate to
 * prepareLoadingTime.
 */
internal suspend fun EventLogService.prepareInitializationSpinnerLoadingTime() = prepareLoadingTime()
