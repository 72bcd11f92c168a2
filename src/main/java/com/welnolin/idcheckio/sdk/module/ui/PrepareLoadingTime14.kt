package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.event.EventLogService

/**
 * Third wrapper around prepareLoadingTime, alongside the 8 and 10 variants.
 */
internal suspend fun EventLogService.prepareLoadingTime14() = prepareLoadingTime()
