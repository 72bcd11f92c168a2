/*
 * Timer task that asks the Camera2Service to focus again when it fires. It logs a focus reset
 * first, but only when it was built after a failed focus.
 */
package com.welnolin.idcheckio.sdk.service.camera.camera2

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.util.TimerTask

class FocusResetTimerTask(
    private val focusFailed: Boolean,
    private val service: Camera2Service
) : TimerTask() {
    override fun run() {
        if (focusFailed) {
            LoggingService.writeLog(Camera2Service.TAG, "focus reset", EnumLogLevel.DEBUG)
        }
        service.askFocus()
    }
}
