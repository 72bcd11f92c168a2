package com.welnolin.idcheckio.sdk.service.video

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.view.Surface
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.idcheckio.sdk.service.log.LoggingService

/**
 * H.264 recording of the camera preview for one video action. The renderer draws the frames into
 * inputSurface; each encoded fragment goes to the camera callback. The plain mp4 file is written
 * only when the recording is not to be kept encrypted (recordCrypted false).
 */
class MediaMuxerCaptureWrapper(
    val outputPath: String,
    private val recordCrypted: Boolean,
    val videoActionId: Int
) {
    private var encoder: MediaCodec? = null
    private var muxer: MediaMuxer? = null
    private var trackIndex = -1
    private var fragmentIndex = 0
    private val bufferInfo = MediaCodec.BufferInfo()
    private var callback: ICameraCallback? = null

    var inputSurface: Surface? = null
        private set

    val isStarted: Boolean get() = encoder != null

    fun prepare(width: Int, height: Int, cameraCallback: ICameraCallback?) {
        callback = cameraCallback
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
            setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
            setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        }
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).also {
            it.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            inputSurface = it.createInputSurface()
            it.start()
        }
        if (!recordCrypted) {
            muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        }
        LoggingService.writeLog(TAG, "prepare(${width}x$height, id=$videoActionId)", EnumLogLevel.DEBUG)
    }

    /** Moves the encoded output to the callback and the file; at the end, flushes everything. */
    fun drain(endOfStream: Boolean) {
        val codec = encoder ?: return
        if (endOfStream) codec.signalEndOfInputStream()
        while (true) {
            val index = codec.dequeueOutputBuffer(bufferInfo, if (endOfStream) TIMEOUT_US else 0L)
            when {
                index == MediaCodec.INFO_TRY_AGAIN_LATER -> if (!endOfStream) return
                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> muxer?.let {
                    trackIndex = it.addTrack(codec.outputFormat)
                    it.start()
                }
                index >= 0 -> {
                    val data = codec.getOutputBuffer(index)
                    if (data != null && bufferInfo.size > 0 &&
                        bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                        data.position(bufferInfo.offset)
                        data.limit(bufferInfo.offset + bufferInfo.size)
                        if (trackIndex >= 0) muxer?.writeSampleData(trackIndex, data, bufferInfo)
                        data.position(bufferInfo.offset)
                        callback?.sendVideoFragment(fragmentIndex++, data, bufferInfo)
                    }
                    codec.releaseOutputBuffer(index, false)
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                }
            }
        }
    }

    fun stop() {
        try {
            drain(true)
        } catch (e: IllegalStateException) {
            LoggingService.writeLog(TAG, "stop: ${e.message}", EnumLogLevel.WARN)
        }
        encoder?.run { stop(); release() }
        encoder = null
        inputSurface?.release()
        inputSurface = null
        muxer?.run {
            if (trackIndex >= 0) stop()
            release()
        }
        muxer = null
        trackIndex = -1
    }

    companion object {
        private const val TAG = "MediaMuxerCaptureWrapper"
        private const val BIT_RATE = 4_000_000
        private const val FRAME_RATE = 30
        private const val TIMEOUT_US = 10_000L
    }
}
