/*
 * Passes messages posted to this Handler on its looper thread to a camera module that is held only
 * weakly, so pending messages cannot keep the module alive. MSG_SET_SURFACE_TEXTURE is the only
 * code handled: its obj is passed to handleSetSurfaceTexture, and any other code throws.
 */
package com.welnolin.idcheckio.sdk.service.camera

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Message
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.module.camera.CameraModule
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.lang.ref.WeakReference

/**
 * This handler forwards surface texture messages to the camera module
 */
class CameraHandler(module: CameraModule) : Handler() {

    // Weak reference to the camera module.
    private val mWeakSdk = WeakReference(module)

    override fun handleMessage(inputMessage: Message) {
        val what = inputMessage.what
        LoggingService.writeLog(TAG, "CameraHandler [$this]: what=$what", EnumLogLevel.DEBUG)
        val camera = mWeakSdk.get()
        // If the module has already been collected, the message is dropped with a warning.
        if (camera == null) {
            LoggingService.writeLog(TAG, "handleMessage: component is null", EnumLogLevel.WARN)
            return
        }
        
        when (what) {
            MSG_SET_SURFACE_TEXTURE -> {
                // The sender must put a SurfaceTexture in obj, otherwise this cast throws.
                val surfaceTexture = inputMessage.obj as SurfaceTexture
                camera.handleSetSurfaceTexture(surfaceTexture)
            }
            else -> throw RuntimeException("unknown msg $what")
        }
    }
    
    companion object {
        internal const val TAG: String = "CameraHandler"
        
        const val MSG_SET_SURFACE_TEXTURE: Int = 0
    }
    
}
