/*
 * Appends one "seconds-cause|" entry per retry to the step's retryCause string.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.utils.StringUtils

import java.util.Locale

internal class RetryCauseAction(
    private val msg: String
) : (EventStep) -> Unit {
    override fun invoke(step: EventStep) {
        val retryCause = with(StringUtils) { msg.toLowerCase(Locale.ROOT).snakeToCamelCase() }
        // Divides elapsed time by 1000f, so 2500 becomes 2.5; stepStartedTime must already be set.
        val timeSpentBeforeRetry = (EventLogService.getDate() - step.stepStartedTime!!) / 1000f

        step.retryCause += "$timeSpentBeforeRetry-$retryCause|"
    }
}
