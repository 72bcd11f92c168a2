package com.ralnevio.common.video;

/**
 * A recording of the capture session. States: 0 not started, 1 recording, 2 failed or
 * discarded, 3 stopping, 4 finished (the file is complete). The finish listener hears the end
 * state and the file's path.
 */
public abstract class VideoRecorder {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_STOPPING = 3;
    public static final int STATE_FINISHED = 4;

    public interface OnFinishListener {
        void onFinish(int state, String path);
    }

    /** Video rate and bit rate; the video takes the first frame's size, so width and height are not used. */
    public static class Config {
        public int width;
        public int height;
        public int frameRate = 15;
        public int bitRate = 2_000_000;
    }

    protected volatile int state = STATE_IDLE;
    protected OnFinishListener onFinishListener;
    protected String path;

    public int getState() {
        return state;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    public abstract void stop();

    protected void finishWith(int endState) {
        state = endState;
        if (onFinishListener != null) onFinishListener.onFinish(endState, path);
    }
}
