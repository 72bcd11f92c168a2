/*
 * Sets useUpload on stepSide2, and does nothing while that step is unset.
 */
package com.welnolin.idcheckio.sdk.service.event

internal class Side2UseUploadSetter(
    private val useUpload: Boolean
) : () -> Unit {
    override fun invoke() {
        EventLogService.eventLog.stepSide2?.useUpload = useUpload
    }
}
