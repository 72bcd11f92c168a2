/*
 * Records how long the first tutorial was shown, measured from its start stamp to now.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object LogClickOnTutorialAction : (EventStep) -> Unit {
    override fun invoke(it: EventStep): Unit {
        val tutorialStartedTime = EventLogService.tutorialStartedTime
        if (tutorialStartedTime != null) {
            it.timeSpentOnFirstTutorial = (EventLogService.getDate() - tutorialStartedTime) / 1000f
        }
        // Cleared so that a second click cannot record the time again.
        EventLogService.tutorialStartedTime = null
    }
}
