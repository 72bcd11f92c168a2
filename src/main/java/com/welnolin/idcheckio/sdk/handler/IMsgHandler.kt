package com.welnolin.idcheckio.sdk.handler

import android.media.Image
import android.media.MediaCodec

import com.welnolin.android.sdkapi.SdkPipe
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

import java.nio.ByteBuffer
import java.util.HashMap

/**
 * Interface which define the different methods available to send and receive messages
 */
interface IMsgHandler {
    /**
     * Start the ZmqSocketManagers.
     *
     * @param [sdkPipes] client side SdkPipe which contains data for signaling
     */
    fun start(sdkPipes: Map<String, SdkPipe?>)

    /**
     * Stop the ZmqSocketManagers
     */
    fun stop()

    /**
     * Verify the ZmqSocketManagers are started or not
     *
     * @return true if started, else false
     */
    fun isStarted(): Boolean

    /**
     * Send a [msg] to send to a valid [sessionId]
     */
    fun sendMessage(sessionId: String, msg: Any?)

    /**
     * Raise a [msg] associated with an enum type [enum]
     */
    fun raiseMsg(enum: EnumMsg, msg: Any?)

    /**
     * Send render to an active camera
     *
     * @param [sessionId] to identify the source
     * @param [buffer] frame
     * @param [width] frame width
     * @param [height] frame height
     * @param [format] frame format
     * @param [timestamp] frame acquisition time
     */
    fun sendPreview(
        sessionId: String,
        buffer: ByteArray,
        width: Int,
        height: Int,
        format: ZmqProtobufResponse.eImageFormat.ImageFormat,
        timestamp: Long
    )

    /**
     * Sends a camera frame as an android.media.Image rather than a byte array. Unlike sendPreview,
     * no width, height, format or timestamp is passed here, because the Image carries its own.
     */
    fun sendNativePreview(sessionId: String, image: Image)

    /**
     * Send a Response Control Msg.
     */
    fun sendCtrlMsgResponse(sessionId: String, msg: EnumMsg, errorCode: ZmqProtobuf.Response.Status)

    /**
     * Removes the registered listeners of every message type except those listed in [except]. With
     * the default empty set, every listener is removed. Listeners for the kept types stay
     * registered with their priority flag unchanged, so they keep receiving those messages.
     */
    fun clearListeners(except : Set<EnumMsg> = emptySet())

    /**
     * Send a video frame to the Signaling.
     */
    fun sendVideoFragment(sessionId : String, type: Int, frame: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)

    /**
     * Register a [listener] for the event [msgList] with a associate priority [hasPriority]
     */
    fun registerListenerForMsgList(
        listener: IAbstractMsgSender,
        msgList: List<EnumMsg>,
        hasPriority: Boolean
    )

    /**
     * Register a [listener] for the event with the same type of [msgType]
     */
    fun registerListenerForMsgType(listener: IAbstractMsgSender, msgType: MsgType)

    /**
     * Remove the [listener] for the event [msgList]
     */
    fun removeListenerForMsgList(listener: IAbstractMsgSender, msgList: List<EnumMsg>)

    /**
     * Data Class used to store the [data] sent and the [sent] timestamp.
     *
     * @property data data to send
     * @property sent sent timestamp
     */
    data class MsgWithMetadata(val data: ByteArray, val sent: Long)
}
