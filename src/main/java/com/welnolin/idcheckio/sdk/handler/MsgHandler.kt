package com.welnolin.idcheckio.sdk.handler

import android.media.Image
import android.media.MediaCodec
import android.os.Handler
import android.os.Looper
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import com.welnolin.android.etrace.utils.exceptions.NativeException
import com.welnolin.android.sdkapi.SdkPipe
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.task.MessageReceiver
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.nio.ByteBuffer
import java.util.EnumMap

/**
 * The SDK's message bus. Parts of the SDK raise messages (EnumMsg) that are delivered, on the main
 * thread, to the listeners registered for them: for each message, to its priority listener alone
 * when it has one, else to all. Messages for the capture core go out on the pipe of the sending
 * module (sessionId), serialized; what the core sends back arrives through the pipes' receiver.
 */
internal class MsgHandler : IMsgHandler {
    private val listeners = EnumMap<EnumMsg, MsgListeners>(EnumMsg::class.java)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pipes: Map<String, SdkPipe?> = emptyMap()
    private var receiver: MessageReceiver? = null
    private var started = false

    override fun start(sdkPipes: Map<String, SdkPipe?>) {
        if (started) return
        pipes = sdkPipes
        val openPipes = sdkPipes.filterValues { it != null }.mapValues { it.value!! }
        if (openPipes.isNotEmpty()) {
            receiver = MessageReceiver(openPipes) { onCoreMessage(it) }.also { it.start() }
        }
        started = true
    }

    override fun stop() {
        receiver?.stop()
        receiver = null
        pipes = emptyMap()
        started = false
    }

    override fun isStarted(): Boolean = started

    /**
     * The core's messages are framed in its own wire format, which the SDK does not hold (the core
     * is not available): they are logged and dropped.
     */
    private fun onCoreMessage(message: IMsgHandler.MsgWithMetadata) {
        LoggingService.writeLog(TAG, "Message from the core (${message.data.size} bytes, sent ${message.sent}) not handled", EnumLogLevel.DEBUG)
    }

    override fun sendMessage(sessionId: String, msg: Any?) {
        val bytes = when (msg) {
            is MessageLite -> msg.toByteArray()
            is ByteArray -> msg
            null -> ByteArray(0)
            else -> msg.toString().toByteArray()
        }
        publish(sessionId, msg?.javaClass?.simpleName ?: "empty", bytes)
    }

    private fun publish(sessionId: String, topic: String, bytes: ByteArray) {
        val pipe = pipes[sessionId]
        if (pipe == null) {
            LoggingService.writeLog(TAG, "No pipe for $sessionId: $topic not sent", EnumLogLevel.DEBUG)
            return
        }
        try {
            pipe.publish(topic, bytes)
        } catch (e: NativeException) {
            LoggingService.writeLog(TAG, "Failed to send $topic on $sessionId", EnumLogLevel.WARN, e)
        }
    }

    override fun raiseMsg(enum: EnumMsg, msg: Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(enum, msg)
        } else {
            mainHandler.post { deliver(enum, msg) }
        }
    }

    private fun deliver(enum: EnumMsg, msg: Any?) {
        val targets = synchronized(listeners) { listeners[enum]?.getListeners()?.toList() } ?: emptyList()
        if (targets.isEmpty()) {
            LoggingService.writeLog(TAG, "No listener for $enum", EnumLogLevel.DEBUG)
        }
        targets.forEach { it.onMsg(enum, msg) }
    }

    override fun sendPreview(
        sessionId: String,
        buffer: ByteArray,
        width: Int,
        height: Int,
        format: ZmqProtobufResponse.eImageFormat.ImageFormat,
        timestamp: Long
    ) {
        val image = ZmqProtobufResponse.Image.newBuilder()
            .setData(ByteString.copyFrom(buffer))
            .setWidth(width)
            .setHeight(height)
            .setFormat(format)
            .build()
        publish(sessionId, "preview:$timestamp", image.toByteArray())
    }

    override fun sendNativePreview(sessionId: String, image: Image) {
        val format = if (image.format == android.graphics.ImageFormat.JPEG) {
            ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG
        } else {
            ZmqProtobufResponse.eImageFormat.ImageFormat.NV21
        }
        sendPreview(sessionId, ImageUtils.imageToBytes(image), image.width, image.height, format, image.timestamp)
    }

    override fun sendCtrlMsgResponse(sessionId: String, msg: EnumMsg, errorCode: ZmqProtobuf.Response.Status) {
        val response = ZmqProtobuf.Response.newBuilder().setStatus(errorCode).build()
        publish(sessionId, "response:$msg", response.toByteArray())
    }

    override fun clearListeners(except: Set<EnumMsg>) {
        synchronized(listeners) {
            listeners.keys.retainAll(except)
        }
    }

    override fun sendVideoFragment(sessionId: String, type: Int, frame: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        val bytes = ByteArray(bufferInfo.size)
        val view = frame.duplicate()
        view.position(bufferInfo.offset)
        view.get(bytes, 0, bufferInfo.size.coerceAtMost(view.remaining()))
        publish(sessionId, "video:$type:${bufferInfo.presentationTimeUs}", bytes)
    }

    override fun registerListenerForMsgList(listener: IAbstractMsgSender, msgList: List<EnumMsg>, hasPriority: Boolean) {
        synchronized(listeners) {
            msgList.forEach { listeners.getOrPut(it) { MsgListeners() }.registerListener(listener, hasPriority) }
        }
    }

    override fun registerListenerForMsgType(listener: IAbstractMsgSender, msgType: MsgType) {
        registerListenerForMsgList(listener, EnumMsg.groupBy(msgType), false)
    }

    override fun removeListenerForMsgList(listener: IAbstractMsgSender, msgList: List<EnumMsg>) {
        synchronized(listeners) {
            msgList.forEach { listeners[it]?.removeListener(listener) }
        }
    }

    companion object {
        private const val TAG = "MsgHandler"
    }
}
