/*
 * Records timing, retry and QA data for one step; addDate closes the step and derives its
 * duration.
 */
package com.welnolin.idcheckio.sdk.service.event

import java.util.Date

data class EventStep(
    var stepStartedTime: Long? = null,
    var stepEndedTime: Long? = null,
    var stepDuration: Float? = null,
    var nbRetryDone: Int? = null,
    var useUpload: Boolean? = null,
    val eventQA: EventQA = EventQA(),
    var retryCause: String = "",
    var timeSpentOnLoader: Float = 0f,
    var timeSpentOnFirstTutorial: Float? = null
) {
    fun addDate() {
        this.stepEndedTime = Date().time
        // Needs stepStartedTime set first; a start of 1000 ms and an end of 3500 ms give 2.5
        // seconds.
        this.stepDuration = (this.stepEndedTime!! - this.stepStartedTime!!) / 1000f
    }
}
