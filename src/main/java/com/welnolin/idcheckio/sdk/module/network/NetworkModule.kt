/*
 * Bridges the SDK's internal message bus and a websocket connection. Once connectInModule has
 * registered the module, BROADCAST and NETWORK messages arrive in onMsg. From there they are
 * routed to handlers that open or close the socket, forward outgoing bytes, or turn finalize
 * outcomes into liveness or video-scan end messages. Traffic coming back arrives through the
 * INetworkCallback methods, which wrap each event or server message in a Network protobuf and send
 * it through the same handler. A single NetworkService is created lazily on the first OPEN request
 * and dropped by destroyInModule.
 */
package com.welnolin.idcheckio.sdk.module.network

import com.welnolin.idcheckio.sdk.bean.DocumentStepType
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParametersInternal
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.FalconEnvironmentInternal
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.module.AbstractModule
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.Module
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.network.NetworkService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.Network
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkEvent
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkMessage
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkRequest

private const val TAG = "NetworkModule"

/**
 * NetworkModule:
 * Module managing Websocket connection to IDC
 */
internal class NetworkModule(msgHandler: IMsgHandler) : AbstractModule(msgHandler),
    Module, INetworkCallback,
    IAbstractMsgSender {
    /**
     * Created on the first OPEN request and reused afterwards; reset to null only in
     * destroyInModule, so calls made through it before OPEN or after destroy do nothing.
     */
    private var mNetworkService: NetworkService? = null

    /**
     * Sends the message payload as raw bytes over the socket; the message is silently dropped
     * while no service exists.
     */
    private fun onNetworkMessage(networkMessage: NetworkMessage) {
        LoggingService.writeLog(TAG, "Network message received", EnumLogLevel.DEBUG)
        mNetworkService?.run {
            sendMessage(networkMessage.data.toByteArray())
        }
    }

    private fun onNetworkRequest(networkRequest: NetworkRequest) {
        LoggingService.writeLog(TAG, "Network request received : ${networkRequest.kind.name}", EnumLogLevel.DEBUG)
        when (networkRequest.kind) {
            NetworkRequest.Kind.OPEN -> {
                // A later OPEN keeps the existing service and calls connect on it again instead of
                // building a new one.
                if (mNetworkService == null) {
                    mNetworkService =
                        NetworkService(this)
                }
                // The public environment name must exactly match a FalconEnvironmentInternal
                // constant name; a name with no matching constant makes valueOf throw, and the
                // connection falls back to PROD's wss address.
                val environmentName = Idcheckio.environment.name
                val falconEnvironment = try {
                    FalconEnvironmentInternal.valueOf(
                        environmentName
                    )
                } catch (iae: IllegalArgumentException) {
                    LoggingService.writeLog(
                        TAG,
                        "IllegalArgumentException for FalconEnvironmentInternal.valueOf($environmentName)",
                        EnumLogLevel.WARN,
                        iae
                    )
                    FalconEnvironmentInternal.PROD
                }
                mNetworkService?.run {
                    // The TOKEN extra parameter is passed only if it is a String; a missing value
                    // or one of any other type becomes null through the safe cast.
                    connect(
                        falconEnvironment.wss,
                        captureParams.getExtraParameterOrDefault(EnumExtraParametersInternal.TOKEN) as? String
                    )
                }
            }
            NetworkRequest.Kind.CLOSE -> {
                LoggingService.writeLog(
                    TAG,
                    "onNetworkRequest(CLOSE) -> calling disconnect on NetworkService",
                    EnumLogLevel.DEBUG
                )
                // CLOSE only disconnects and keeps the service object, so a later OPEN reconnects
                // with the same instance.
                mNetworkService?.disconnect()
            }
            else -> {
                // Nothing to do here
            }
        }
    }

    /**
     * @param exception If not null, a failure message carrying this error is raised
     */
    private fun sendLivenessEndMessage(exception: IdcheckioError?) {
        // The exception is passed on as the message data, so the success message always carries
        // null.
        msgHandler.raiseMsg(
            when (exception) {
                null -> EnumMsg.LIVENESS_SUCCESS
                else -> EnumMsg.LIVENESS_FAILURE
            }, exception
        )
    }

    /**
     * @param exception If not null, a failure message carrying this error is raised
     */
    private fun sendVideoScanEndMessage(exception: IdcheckioError?) {
        msgHandler.raiseMsg(
            when (exception) {
                null -> EnumMsg.VIDEOIDSCAN_SUCCESS
                else -> EnumMsg.VIDEOIDSCAN_FAILURE
            }, exception
        )
    }

    override fun connectInModule() {
        LoggingService.writeLog(TAG, "Connect Network Module", EnumLogLevel.DEBUG)
        // Both registrations are needed for onMsg to receive anything; disconnectInModule removes
        // the same two message groups.
        msgHandler.registerListenerForMsgType(this, MsgType.BROADCAST)
        msgHandler.registerListenerForMsgType(this, MsgType.NETWORK)
    }

    override fun createInModule() {}
    override fun destroyInModule() {
        // The service is closed before the reference is dropped, so the next OPEN after destroy
        // builds a fresh service.
        mNetworkService?.close()
        mNetworkService = null
    }

    override fun disconnectInModule() {
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.BROADCAST))
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.NETWORK))
    }

    override val currentModule: EnumModule get() {
        return EnumModule.NETWORK
    }

    override fun onMsg(msg: EnumMsg, data: Any?) {
        // Messages that arrive while the module is not started are discarded entirely, including
        // FINALIZE outcomes.
        if (!isStarted) return
        LoggingService.writeLog(TAG, "Receive Msg => $msg", EnumLogLevel.DEBUG)
        when (msg) {
            EnumMsg.NETWORK_EVENT -> {
                // Each payload must be the protobuf type that matches its message; any other type
                // throws ClassCastException at these casts.
                onNetworkEvent(data as NetworkEvent)
            }
            EnumMsg.NETWORK_MESSAGE -> {
                onNetworkMessage(data as NetworkMessage)
            }
            EnumMsg.NETWORK_REQUEST -> {
                onNetworkRequest(data as NetworkRequest)
            }
            // Only a LIVENESS document or a VIDEOIDSCAN step produces an end message; every other
            // capture type ignores FINALIZE.
            EnumMsg.FINALIZE -> when (captureParams.documentTypeOrDocumentStepType) {
                DocumentType.LIVENESS -> sendLivenessEndMessage(null)
                DocumentStepType.VIDEOIDSCAN -> sendVideoScanEndMessage(null)
                else -> {
                    // Nothing to do here
                }
            }
            EnumMsg.FINALIZE_FAILED -> {
                when (captureParams.documentTypeOrDocumentStepType) {
                    // The failure path raises the matching failure message with a type-specific
                    // error; for other capture types only the log line below runs.
                    DocumentType.LIVENESS -> sendLivenessEndMessage(
                        IdcheckioError.LIVENESS_FINALIZE_FAILED
                    )
                    DocumentStepType.VIDEOIDSCAN -> sendVideoScanEndMessage(
                        IdcheckioError.VIDEOIDSCAN_FINALIZE_FAILED
                    )
                    else -> {
                        // Nothing to do here
                    }
                }
                LoggingService.writeLog(TAG, "Stopping on FINALIZE_FAILED", EnumLogLevel.DEBUG)
            }
            EnumMsg.FINALIZE_FAILED_CAPTURE_TIMEOUT -> {
                // Only Liveness and VideoIdScan report a session timeout
                when (captureParams.documentTypeOrDocumentStepType) {
                    DocumentType.LIVENESS, DocumentStepType.VIDEOIDSCAN ->
                        msgHandler.raiseMsg(EnumMsg.FALCON_SESSION_TIMEOUT, null)
                    else -> {
                        // Nothing to do here
                    }
                }
            }
            else -> {
                // Any other BROADCAST message reaches this branch and is only logged.
                LoggingService.writeLog(TAG, "Unhandled msg: $msg", EnumLogLevel.DEBUG)
            }
        }
    }

    override fun onNetworkEvent(networkEvent: NetworkEvent) {
        LoggingService.writeLog(TAG, "Network event received", EnumLogLevel.DEBUG)
        // Socket events reach other modules as the event field of a Network message, with this
        // module's toString() as the sender.
        msgHandler.sendMessage(
            this.toString(), Network.newBuilder()
                .setEvent(networkEvent)
                .build()
        )
    }

    override fun onServerMessage(networkMessage: NetworkMessage) {
        LoggingService.writeLog(TAG, "Server message received", EnumLogLevel.DEBUG)
        // Server payloads use the msg field of the same Network wrapper, so receivers can tell
        // them apart from events.
        msgHandler.sendMessage(
            this.toString(), Network.newBuilder()
                .setMsg(networkMessage)
                .build()
        )
    }

    override fun startInModule() {
    }
}
