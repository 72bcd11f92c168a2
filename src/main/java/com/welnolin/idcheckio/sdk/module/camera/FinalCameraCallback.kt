/*
 * Last step of the camera event path: it logs each event and passes it to the matching msgHandler
 * method, tagged with the module's moduleName as sender.
 */
package com.welnolin.idcheckio.sdk.module.camera

import android.media.Image
import android.media.MediaCodec
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.nio.ByteBuffer

class FinalCameraCallback(private val msgHandler: IMsgHandler,
                          private val cameraModule: CameraModule
) : ICameraCallback {
    override fun sendCallbackMessage(msg: Any) {
        LoggingService.writeLog("CameraModule", "sendCallbackMessage($msg)", EnumLogLevel.DEBUG)
        // cameraModule is read only for moduleName, and only when an event arrives, not while
        // CameraModule is still being constructed.
        msgHandler.sendMessage(cameraModule.moduleName, msg)
    }

    override fun sendNativePreview(image: Image) {
        LoggingService.writeLog("CameraModule", "sendNativePreview()", EnumLogLevel.DEBUG)
        msgHandler.sendNativePreview(cameraModule.moduleName, image)
    }

    override fun sendPreview(
        byteArray: ByteArray, width: Int, height: Int,
        format: ZmqProtobufResponse.eImageFormat.ImageFormat, timestamp: Long
    ) {
        LoggingService.writeLog("CameraModule", "sendPreview()", EnumLogLevel.DEBUG)
        msgHandler.sendPreview(cameraModule.moduleName, byteArray, width, height, format, timestamp)
    }

    override fun sendVideoFragment(index: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        LoggingService.writeLog("CameraModule", "sendVideoFragment()", EnumLogLevel.DEBUG)
        msgHandler.sendVideoFragment(cameraModule.moduleName, index, byteBuf, bufferInfo)
    }
}
