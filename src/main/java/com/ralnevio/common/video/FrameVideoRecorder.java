package com.ralnevio.common.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the camera's NV21 preview frames into an H.264 MP4 file in the app's cache, one frame
 * at a time as they arrive. The encoder starts with the first frame, whose size fixes the video
 * size.
 */
public class FrameVideoRecorder extends VideoRecorder {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private final Config config;
    private final boolean keepOnStop;
    private MediaCodec codec;
    private MediaMuxer muxer;
    private int track = -1;
    private long frameIndex;
    private int width;
    private int height;

    /**
     * discardOnStop: when true, stop() discards the file (state 2) instead of finishing it.
     */
    public FrameVideoRecorder(Context context, boolean discardOnStop, Config config) {
        this.config = config != null ? config : new Config();
        this.keepOnStop = !discardOnStop;
        this.path = new File(context.getCacheDir(), "capture_" + System.currentTimeMillis() + ".mp4").getPath();
    }

    /** Encodes one NV21 frame of this size; frames of another size than the first are skipped. */
    public synchronized void addFrame(byte[] nv21, int frameWidth, int frameHeight) {
        if (state == STATE_FAILED || state >= STATE_STOPPING || nv21 == null) return;
        try {
            if (codec == null) start(frameWidth, frameHeight);
            if (frameWidth != width || frameHeight != height) return;
            int index = codec.dequeueInputBuffer(10_000);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                byte[] nv12 = toNv12(nv21, width, height);
                input.clear();
                input.put(nv12, 0, Math.min(nv12.length, input.remaining()));
                codec.queueInputBuffer(index, 0, nv12.length, frameIndex * 1_000_000L / config.frameRate, 0);
                frameIndex++;
            }
            drain(false);
        } catch (IOException | RuntimeException e) {
            fail();
        }
    }

    private void start(int frameWidth, int frameHeight) throws IOException {
        width = frameWidth;
        height = frameHeight;
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        state = STATE_RECORDING;
    }

    /** NV21 has V before U in each pair; the encoder takes NV12 (U first). */
    private static byte[] toNv12(byte[] nv21, int width, int height) {
        byte[] out = nv21.clone();
        int ySize = width * height;
        for (int i = ySize; i + 1 < out.length; i += 2) {
            out[i] = nv21[i + 1];
            out[i + 1] = nv21[i];
        }
        return out;
    }

    private void drain(boolean end) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(info, end ? 10_000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!end) return;
                continue;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                continue;
            }
            if (index < 0) continue;
            ByteBuffer output = codec.getOutputBuffer(index);
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) info.size = 0;
            if (info.size > 0 && track >= 0 && output != null) muxer.writeSampleData(track, output, info);
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
        }
    }

    @Override
    public synchronized void stop() {
        if (state >= STATE_STOPPING || state == STATE_FAILED) return;
        if (codec == null || !keepOnStop) {
            release();
            new File(path).delete();
            finishWith(STATE_FAILED);
            return;
        }
        state = STATE_STOPPING;
        try {
            int index = codec.dequeueInputBuffer(10_000);
            if (index < 0) {
                drain(false);
                index = codec.dequeueInputBuffer(10_000);
            }
            if (index < 0) {
                fail();
                return;
            }
            codec.queueInputBuffer(index, 0, 0, frameIndex * 1_000_000L / config.frameRate, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(true);
            release();
            finishWith(STATE_FINISHED);
        } catch (RuntimeException e) {
            fail();
        }
    }

    private void fail() {
        release();
        new File(path).delete();
        finishWith(STATE_FAILED);
    }

    private void release() {
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
        } catch (RuntimeException ignored) {
            // already released
        }
        try {
            if (muxer != null && track >= 0) muxer.stop();
            if (muxer != null) muxer.release();
        } catch (RuntimeException ignored) {
            // nothing was written
        }
        codec = null;
        muxer = null;
    }
}
