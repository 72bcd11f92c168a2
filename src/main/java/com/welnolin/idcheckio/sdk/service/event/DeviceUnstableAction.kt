/*
 * Adds one to the step's device-unstable counter and records the event on its timeline.
 */
package com.welnolin.idcheckio.sdk.service.event

internal object DeviceUnstableAction : (EventStep) -> Unit {
    override fun invoke(it: EventStep): Unit {
        it.eventQA.deviceUnstable += 1
        EventLogService.logTimeline(it, "deviceUnstable")
    }
}
