/*
 * Logs a liveness quality message on the step's timeline, labelled by the message name.
 */
package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.utils.StringUtils

internal class LivenessQaAction(private val msg: EnumMessageView) : (EventStep) -> Unit {
    override fun invoke(it: EventStep): Unit {
        // A name like LIVENESS_QA_TOO_FAR loses its prefix and becomes too_far before the
        // camel-case conversion.
        EventLogService.logTimeline(it, with(StringUtils) { msg.toString().removePrefix("LIVENESS_QA_").lowercase().snakeToCamelCase() })
    }
}
