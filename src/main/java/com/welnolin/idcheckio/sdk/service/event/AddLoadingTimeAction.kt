/*
 * Adds the time elapsed since the loader start stamp to a step's loader total, then clears the
 * stamp so the same interval is never counted twice.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

internal object AddLoadingTimeAction : (EventStep) -> Unit {
    override fun invoke(it: EventStep): Unit {
        val loaderStartedTime = EventLogService.loaderStartedTime
        if (loaderStartedTime != null) {
            LoggingService.writeLog(
                "EventLogService",
                "time added to loader: ${(EventLogService.getDate() - loaderStartedTime) / 1000f}",
                EnumLogLevel.VERBOSE
            )
            // The difference is divided by 1000f, so a gap of 2500 between the two values adds
            // 2.5.
            it.timeSpentOnLoader += (EventLogService.getDate() - loaderStartedTime) / 1000f
            EventLogService.loaderStartedTime = null
        }
    }
}
