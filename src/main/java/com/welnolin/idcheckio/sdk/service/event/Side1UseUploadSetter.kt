/*
 * Sets useUpload on stepSide1, and does nothing while that step is unset.
 */
package com.welnolin.idcheckio.sdk.service.event

internal class Side1UseUploadSetter(
    private val useUpload: Boolean
) : () -> Unit {
    override fun invoke() {
        EventLogService.eventLog.stepSide1?.useUpload = useUpload
    }
}
