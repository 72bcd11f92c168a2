package com.welnolin.idcheckio.sdk.module.camera

import android.media.Image
import android.media.MediaCodec
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.nio.ByteBuffer

/** Sits between the camera service and its callback, so what the camera sends can be observed or changed. */
interface ICameraInterceptor {
    fun sendCallbackMessage(cameraCallback: ICameraCallback, msg: Any)

    fun sendNativePreview(cameraCallback: ICameraCallback, image: Image)

    fun sendPreview(cameraCallback: ICameraCallback, byteArray: ByteArray, width: Int, height: Int, format: ZmqProtobufResponse.eImageFormat.ImageFormat, timestamp: Long)

    fun sendVideoFragment(cameraCallback: ICameraCallback, bufferIdx: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)
}
