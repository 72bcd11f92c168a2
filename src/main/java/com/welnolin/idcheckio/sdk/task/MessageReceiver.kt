/*
 * Reads messages from several named native pipes in parallel and hands every non-empty payload,
 * with its send date, to one callback on the Android main thread. start() gives each pipe its own
 * endless read loop on a fixed pool sized to the map. Each loop blocks in receive, posts the
 * payload through the main-looper handler and closes the message. stop() shuts the pool down,
 * which each loop checks before its next receive, and start() may succeed only once per instance.
 */
package com.welnolin.idcheckio.sdk.task

import android.os.Handler
import android.os.Looper
import com.welnolin.android.etrace.utils.exceptions.NativeException
import com.welnolin.android.sdkapi.SdkPipe
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("PrivatePropertyName")
internal class MessageReceiver(
    private val sdkPipeMap: Map<String, SdkPipe>,
    private val callback: (IMsgHandler.MsgWithMetadata) -> Unit
) {
    private val LOG_TAG = MessageReceiver::class.java.simpleName

    /**
     * Because of this handler, the callback runs on the UI thread whichever pool thread received
     * the message.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newFixedThreadPool(sdkPipeMap.size)

    private val launched = AtomicBoolean()

    private fun publishData(metadata : IMsgHandler.MsgWithMetadata) {
        mainThreadHandler.post {
            callback(metadata)
        }
    }

    private fun readPipeMessageInLoop(pipeName: String, sdkPipe: SdkPipe) {
        LoggingService.writeLog(
            pipeName,
            "Starting thread for the pipe $pipeName.",
            EnumLogLevel.DEBUG
        )
        // The shutdown flag is read only between receives, so after stop() a thread leaves the
        // loop once its current receive returns or throws.
        while (!executor.isShutdown && Thread.currentThread().isAlive) {
            try {
                LoggingService.writeLog(
                    pipeName,
                    "Received message: waiting to receive...",
                    EnumLogLevel.DEBUG
                )
                val message = sdkPipe.receive()
                val data = message.data
                val sendDate = message.sendDate
                if (data != null && data.isNotEmpty()) {
                    LoggingService.writeLog(
                        pipeName,
                        "Received message with size ${data.size} from pipe $pipeName",
                        EnumLogLevel.DEBUG
                    )
                    publishData(IMsgHandler.MsgWithMetadata(data, sendDate))
                } else {
                    LoggingService.writeLog(
                        pipeName,
                        "Received message: empty",
                        EnumLogLevel.DEBUG
                    )
                }
                // Reached for empty and non-empty messages alike, but skipped when receive throws,
                // since there is then no message.
                message.close()
            } catch (e: NativeException) {
                LoggingService.writeLog(
                    pipeName,
                    "Failed to receive message, for pipe $pipeName",
                    EnumLogLevel.INFO,
                    e
                )
            }
        }

        LoggingService.writeLog(
            pipeName,
            "Stopping thread for the pipe $pipeName.",
            EnumLogLevel.DEBUG
        )
    }

    fun start() {
        // compareAndSet checks and sets the flag in one atomic step, so two concurrent calls
        // cannot both launch the loops; a later call throws even after stop().
        if (!launched.compareAndSet(false, true)) {
            throw IllegalArgumentException("Receiver already launched once, cannot be launched again!")
        }
        for ((pipeName, sdkPipe) in sdkPipeMap) {
            if (sdkPipe != null) {
                executor.execute { readPipeMessageInLoop(pipeName, sdkPipe) }
            }
        }
    }

    fun stop() {
        LoggingService.writeLog(LOG_TAG, "Receiver ordered to stop.", EnumLogLevel.DEBUG)
        executor.shutdownNow()
    }
}
