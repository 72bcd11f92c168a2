package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Same call as prepareInitializationSpinnerLoadingTime and prepareProgressBarLoadingTime; only the
 * name differs.
 */
internal suspend fun EventLogService.prepareScannerAnimationLoadingTime() = prepareLoadingTime()
