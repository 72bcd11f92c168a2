package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.camera.CameraService
import com.welnolin.idcheckio.sdk.service.log.LoggingService

/**
 * StopFlash is the user gesture to stop the camera flash
 */
internal class StopFlash(private var cameraService: CameraService) : Command {
    /**
     * Counterpart of StartFlash; it too only touches the camera and sends no message.
     */
    override fun execute() {
        LoggingService.writeLog("StopFlash", "Stopping flash", EnumLogLevel.DEBUG)
        cameraService.stopFlash()
    }
}
