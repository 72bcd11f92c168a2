package com.welnolin.idcheckio.sdk.module.camera

import android.media.Image
import android.media.MediaCodec
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.nio.ByteBuffer
import javax.inject.Inject

/**
 * CameraInterceptor class forwarding camera events to the given camera callback.
 */
class CameraInterceptor @Inject
/**
 * Camera Interceptor class constructor.
 */
constructor() : ICameraInterceptor {

    /**
     * Forward a message to the camera callback.
     *
     * @param cameraCallback The camera handler for communication between network handler and camera
     * @param msg the status
     */
    override fun sendCallbackMessage(cameraCallback: ICameraCallback, msg: Any) {
        // The message is passed on as given, with no filtering.
        cameraCallback.sendCallbackMessage(msg)
    }

    /**
     * Send the preview frame.
     * @param cameraCallback The camera handler for communication between network handler and camera
     * @param image The preview frame
     */
    override fun sendNativePreview(cameraCallback: ICameraCallback, image: Image) {
        cameraCallback.sendNativePreview(image)
    }

    /**
     * Send the current camera preview to the camera callback.
     *
     * @param cameraCallback The camera handler for communication between network handler and camera
     * @param byteArray the byte array represents the picture to send
     * @param width     the width of the picture.
     * @param height    the height of the picture.
     * @param format The format of the image to send
     * @param timestamp   the timestamp of the capture.
     */
    override fun sendPreview(cameraCallback: ICameraCallback, byteArray: ByteArray, width: Int, height: Int, format: ZmqProtobufResponse.eImageFormat.ImageFormat, timestamp: Long) {
        // Format and timestamp pass through unchanged, and the callback receives the same array
        // instance.
        cameraCallback.sendPreview(byteArray, width, height, format, timestamp)
    }

    // The same ByteBuffer object and BufferInfo reach the callback, so any position or limit
    // change it makes is seen by the caller of this method.
    override fun sendVideoFragment(cameraCallback: ICameraCallback, bufferIdx: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        cameraCallback.sendVideoFragment(bufferIdx, byteBuf, bufferInfo)
    }
}
