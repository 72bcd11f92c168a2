package com.welnolin.idcheckio.sdk.service.camera

import android.media.Image
import android.media.MediaCodec
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.nio.ByteBuffer

/** Where the camera service sends its messages, preview frames and video fragments. */
interface ICameraCallback {
    fun sendCallbackMessage(msg: Any)

    fun sendNativePreview(image: Image)

    fun sendPreview(byteArray: ByteArray, width: Int, height: Int, format: ZmqProtobufResponse.eImageFormat.ImageFormat, timestamp: Long)

    fun sendVideoFragment(index: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)
}
