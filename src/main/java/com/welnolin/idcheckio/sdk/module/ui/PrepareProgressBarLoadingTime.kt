package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Third wrapper around prepareLoadingTime, alongside the initialization spinner and scanner animation ones.
 */
internal suspend fun EventLogService.prepareProgressBarLoadingTime() = prepareLoadingTime()
