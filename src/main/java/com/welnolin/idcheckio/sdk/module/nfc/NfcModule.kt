/*
 * Links an Android NFC reader to the SDK message handler so that a remote peer can drive an
 * identity chip. When the NFC service parses a tag, its historical bytes go out as an init message
 * and CHIP_FOUND is raised. Incoming messages start or stop the adapter and end the session. An
 * NFC_MESSAGE holds APDUs that are sent to the chip one by one on a background coroutine, and one
 * reply or error message is posted back on the UI thread. The flags isAdapterStarted and paused
 * decide whether startAdapter and stopAdapter really touch the service, and isCaptureStarted
 * splits a first start from a retry for event logging.
 */
package com.welnolin.idcheckio.sdk.module.nfc

import android.app.Activity
import android.content.Intent
import android.nfc.TagLostException
import com.welnolin.android.sdkapi.SdkApi
import com.welnolin.idcheckio.sdk.bean.EmrtdSession
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.module.AbstractModule
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.Module
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.nfc.INfcCallback
import com.welnolin.idcheckio.sdk.service.nfc.NfcService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NFCMessage
import com.google.protobuf.ByteString
import java.io.IOException
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class NfcModule(msgHandler: IMsgHandler, private val activity: Activity) : AbstractModule(msgHandler), Module, IAbstractMsgSender, INfcCallback {

    companion object {
        private const val LOG_TAG = "NfcModule"
    }

    /**
     * Set to null in destroyInModule, after which every nfcService?. call here does nothing.
     */
    var nfcService: NfcService? = null
    /**
     * Set only by stopAdapter(pause = true) and cleared by startAdapter; while it is true,
     * stopAdapter skips nfcService.stop() and only clears isAdapterStarted.
     */
    private var paused = false
    /**
     * Stays true once set, so every later startNfc is counted as a retry instead of a new loading
     * time.
     */
    private var isCaptureStarted = false
    private var emrtdSession: EmrtdSession? = null

    /**
     * Gates startAdapter; it is set by startNfc and cleared on STOP_NFC and on every read failure
     * in sendData.
     */
    internal var isAdapterStarted = false
    /**
     * The loop 0..maxLocalRetry gives at most three transceive attempts for each APDU.
     */
    private val maxLocalRetry = 2

    init {
        nfcService = NfcService(activity, this)
    }

    /**
     * Runs on the UI thread, and the bytes are copied into a ByteString before the init message is
     * sent and CHIP_FOUND is raised.
     */
    override fun onIntentParsed(bs: ByteArray) {
        activity.runOnUiThread {
            val msg = ZmqProtobuf.NFCInitMessage.newBuilder()
                    .setHistoricalBytes(ByteString.copyFrom(bs))
                    .build()
            msgHandler.sendMessage(this@NfcModule.toString(), msg)

            Idcheckio.msgHandler.raiseMsg(EnumMsg.CHIP_FOUND, null)
        }
    }

    override fun connectInModule() {
        LoggingService.writeLog(LOG_TAG, "Connect NFC Module", EnumLogLevel.DEBUG)
        // LIVENESS_TUTORIAL is registered on its own, along with whole message types;
        // disconnectInModule removes the same three sets, using groupBy for the types.
        msgHandler.registerListenerForMsgList(this, listOf(EnumMsg.LIVENESS_TUTORIAL), false)
        msgHandler.registerListenerForMsgType(this, MsgType.BROADCAST)
        msgHandler.registerListenerForMsgType(this, MsgType.NFC)
    }

    override fun disconnectInModule() {
        msgHandler.removeListenerForMsgList(this, listOf(EnumMsg.LIVENESS_TUTORIAL))
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.BROADCAST))
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.NFC))
    }

    override fun createInModule() {}

    override fun startInModule() {}

    override fun destroyInModule() {
        // The adapter is stopped before nfcService is cleared because stopAdapter reaches the
        // service through it.
        stopAdapter()
        nfcService = null
        activity.finish()
    }

    override val currentModule: EnumModule get() {
        return EnumModule.NFC
    }

    /**
     * Forwards a received NFC intent to the NFC service.
     */
    fun onIntent(intent: Intent) {
        LoggingService.writeLog(LOG_TAG, "onIntent()", EnumLogLevel.DEBUG)
        nfcService?.handleIntent(intent)
    }

    override fun onMsg(msg: EnumMsg, o: Any?) {
        LoggingService.writeLog(LOG_TAG, "onMsg($msg)", EnumLogLevel.DEBUG)
        when (msg) {
            EnumMsg.START_NFC -> startNfc()
            EnumMsg.STOP_NFC -> {
                isAdapterStarted = false
                stopAdapter()
            }
            // The payload must be an NFCMessage for this cast to succeed.
            EnumMsg.NFC_MESSAGE -> sendData(o as NFCMessage)
            EnumMsg.NFC_BACK -> destroyResources()
            EnumMsg.LIVENESS_TUTORIAL ->
                startNfc()
            // NFC_RESULT carries true only for FINALIZE and false for FINALIZE_FAILED, and
            // resources are released in both cases.
            EnumMsg.FINALIZE, EnumMsg.FINALIZE_FAILED -> {
                EventLogService.useScope { s -> s.stepEmrtd(false) }

                Idcheckio.msgHandler.raiseMsg(EnumMsg.NFC_RESULT,
                        (msg == EnumMsg.FINALIZE))
                destroyResources()
            }
            else -> LoggingService.writeLog(LOG_TAG, "Unused msg: $msg", EnumLogLevel.DEBUG)
        }
    }

    private fun sendData(nfcMessage: NFCMessage) {
        val responseBuilder = ZmqProtobuf.NFCMessage.newBuilder()
        val errorBuilder = ZmqProtobuf.NFCMessage.newBuilder()
        // Transceive calls run on the Default dispatcher, off the UI thread; both builders are
        // filled here and handed to sendResult at the end.
        GlobalScope.launch(Dispatchers.Default) {
            LoggingService.writeLog(LOG_TAG, "sendData()", EnumLogLevel.DEBUG)
            try {
                val i = nfcMessage.apduList.iterator()
                while (i.hasNext()) {
                    val apdu = i.next()
                    val byteApdu = apdu.toByteArray()
                    LoggingService.writeLog(LOG_TAG, "Reading apdu : " + Arrays.toString(byteApdu), EnumLogLevel.VERBOSE)
                    val beforeTransceive = SdkApi.getTime()
                    var byteResponse: ByteArray? = null
                    // Retry the transceive until a response is received or the retries are exhausted
                    for (attempt in 0..maxLocalRetry) {
                        if (byteResponse != null) {
                            break
                        }
                        byteResponse = nfcService?.transceive(byteApdu)
                    }
                    // On failure the rest of the APDUs are skipped, and because errorBuilder now
                    // holds an error, sendResult sends it instead of the partial responses.
                    if (null == byteResponse) {
                        errorBuilder.error = NFCMessage.Error.MISC
                        errorBuilder.miscError = "Failed to read $apdu"
                        sendError(NFCMessage.Error.MISC)
                        stopAdapter()
                        isAdapterStarted = false
                        break
                    } else {
                        // This time covers every attempt for this APDU, retries included;
                        // durations and responses are appended in APDU order, so index n in both
                        // lists belongs to request n.
                        val duration = SdkApi.getTime() - beforeTransceive
                        responseBuilder.addTransceiveDurationMs(duration.toInt())
                        responseBuilder.addApdu(ByteString.copyFrom(byteResponse))
                    }
                }
            } catch (taglost: TagLostException) {
                LoggingService.writeLog(LOG_TAG, "TagLostException : The phone has been moved away from the chip. Connection has been lost.", EnumLogLevel.ERROR, taglost)
                // Each caught exception maps to one error code, raises NFC_ERROR and stops the
                // adapter, like the null-response case.
                errorBuilder.error = NFCMessage.Error.CARD_DISAPPEARED
                sendError(NFCMessage.Error.CARD_DISAPPEARED)
                stopAdapter()
                isAdapterStarted = false
            } catch (securityException: SecurityException) {
                LoggingService.writeLog(LOG_TAG, "SecurityException : Happening in Pixel phone when trying to send commands to a disconnected chip.", EnumLogLevel.ERROR, securityException)
                errorBuilder.error = NFCMessage.Error.CARD_DISAPPEARED
                sendError(NFCMessage.Error.CARD_DISAPPEARED)
                stopAdapter()
                isAdapterStarted = false
            } catch (e: IOException) {
                LoggingService.writeLog(LOG_TAG, "IOException : Nfc has been disabled by the system or by the user.", EnumLogLevel.ERROR, e)
                errorBuilder.error = NFCMessage.Error.NFC_DISABLED
                sendError(NFCMessage.Error.NFC_DISABLED)
                stopAdapter()
                isAdapterStarted = false

            }
            // Reached after success or after any caught failure, so each NFC_MESSAGE gets exactly
            // one reply on those paths.
            sendResult(responseBuilder, errorBuilder)
        }
    }

    /**
     * With pause = true the first call stops the service and marks it paused, and a later call
     * while paused only clears isAdapterStarted.
     */
    fun stopAdapter(pause: Boolean = false) {
        LoggingService.writeLog(LOG_TAG, "stopAdapter()", EnumLogLevel.DEBUG)
        if (!paused) {
            nfcService?.stop()
            if (pause) {
                paused = true
            }
        } else {
            isAdapterStarted = false
        }
    }

    /**
     * Does nothing unless isAdapterStarted is set, so after STOP_NFC or a read failure only
     * startNfc can restart the reader.
     */
    fun startAdapter() {
        if (isAdapterStarted) {
            LoggingService.writeLog(LOG_TAG, "startAdapter()", EnumLogLevel.DEBUG)
            nfcService?.start()
            paused = false
        }
    }

    private fun startNfc() {
        LoggingService.writeLog(LOG_TAG, "checkAndStart(isAdapterStarted=$isAdapterStarted)", EnumLogLevel.DEBUG)
        // START_NFC is acknowledged with OK before the adapter is started.
        msgHandler.sendCtrlMsgResponse(this.toString(), EnumMsg.START_NFC, ZmqProtobuf.Response.Status.OK)

        val eventScopeCaptureIsStarted = isCaptureStarted

        // The first start records a loading time, and each later start raises the retry count.
        if (!eventScopeCaptureIsStarted) {
            EventLogService.useScope { s -> s.addLoadingTime() }
            isCaptureStarted = true
        } else {
            // The capture was already started: count it as a retry
            EventLogService.increaseCurrentRetryNb()
        }
        isAdapterStarted = true
        startAdapter()
    }

    private fun sendResult(responseBuilder: ZmqProtobuf.NFCMessage.Builder, errorBuilder: ZmqProtobuf.NFCMessage.Builder) {
        activity.runOnUiThread {
            // Any error other than UNDEFINED selects the error message, so responses gathered
            // before a failure are dropped.
            val nfcMsg = if (errorBuilder.error != NFCMessage.Error.UNDEFINED)
                errorBuilder.build()
            else
                responseBuilder.build()
            msgHandler.sendMessage(this@NfcModule.toString(), nfcMsg)
        }
    }

    private fun sendError(nfcError: NFCMessage.Error) {
        // This NFC_ERROR is raised locally, apart from the NFCMessage that sendResult sends
        // through msgHandler.
        activity.runOnUiThread { Idcheckio.msgHandler.raiseMsg(EnumMsg.NFC_ERROR, ZmqProtobuf.NFCMessage.newBuilder().setError(nfcError).build()) }
    }
}
