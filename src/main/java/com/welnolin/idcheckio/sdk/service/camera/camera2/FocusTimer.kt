package com.welnolin.idcheckio.sdk.service.camera.camera2

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.util.TimerTask

/**
 * Runs when the camera's focus has waited long enough: an area focus that never settled is asked
 * again on its area (isArea), a settled focus goes back to the camera's continuous focus.
 */
class FocusTimer(
    private val isArea: Boolean,
    private val service: Camera2Service
) : TimerTask() {
    override fun run() {
        LoggingService.writeLog(Camera2Service.TAG, "focus timer (isArea=$isArea)", EnumLogLevel.VERBOSE)
        if (isArea) {
            service.doAutofocusZone()
        } else {
            service.askFocus()
        }
    }
}
