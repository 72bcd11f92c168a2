package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.camera.CameraService
import com.welnolin.idcheckio.sdk.service.log.LoggingService

/**
 * StartFlash is the user gesture to start the camera flash
 */
internal class StartFlash(private var cameraService: CameraService) : Command {
    /**
     * Acts on the camera directly; no message goes to any module for this gesture.
     */
    override fun execute() {
        LoggingService.writeLog("StartFlash", "Starting flash", EnumLogLevel.DEBUG)
        cameraService.startFlash()
    }
}
