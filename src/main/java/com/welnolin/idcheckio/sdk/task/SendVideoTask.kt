/*
 * Hands a finished video recording back through the camera callback as a stop-capture response, on
 * a background thread. start() checks that the task has not already run and that the file exists.
 * It then queues one job that builds the protobuf message with the file's absolute path, the
 * MPEG-4 format and the stored action id, sends it, and shuts its own executor down, so the task
 * reports at most once.
 */
package com.welnolin.idcheckio.sdk.task

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Suppress("PrivatePropertyName")
internal class SendVideoTask(private val cameraCallback: ICameraCallback, val actionId: Int) {
    private val LOG_TAG = SendVideoTask::class.java.simpleName

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun start(fileName: String) {
        if (executor.isShutdown) {
            LoggingService.writeLog(
                LOG_TAG,
                "Task already finished!",
                EnumLogLevel.WARN
            )
            return
        }
        val videoFile = File(fileName)

        if (!videoFile.exists()) {
            LoggingService.writeLog(
                LOG_TAG,
                "The video file does not exist: $fileName",
                EnumLogLevel.ERROR
            )
            // A missing file leaves the executor running, so start() can be called again with
            // another path.
            return
        }
        LoggingService.writeLog(
            LOG_TAG,
            "Video Size= ${videoFile.length()} bytes",
            EnumLogLevel.DEBUG
        )

        executor.execute {
            val response = ZmqProtobuf.StopAudioVideoCaptureResponse.newBuilder()
                .setVideo(
                    ZmqProtobuf.CapturedAudioVideo.newBuilder()
                        .setPath(videoFile.absolutePath)
                        .setFormat(ZmqProtobuf.eVideoFormat.VideoFormat.MPEG_4)
                        .setVideoInViewOrientation(true)
                        .build()
                )
                .setVideoActionId(actionId)
                .build()
            cameraCallback.sendCallbackMessage(response)
            // Shutting down from inside the job marks the task finished; any later start() logs a
            // warning and returns.
            executor.shutdown()
        }
    }
}
