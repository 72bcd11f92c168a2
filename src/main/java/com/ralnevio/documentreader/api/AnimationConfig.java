package com.ralnevio.documentreader.api;

/**
 * Durations and factors of the SDK's animations.
 */
public abstract class AnimationConfig {
    public static final int CAMERA_DISTANCE = R.integer.rdr_camera_distance;
    public static final int DURATION_MS = R.integer.rdr_duration_ms;
    public static final int FADE_DURATION = R.integer.rdr_fade_duration;
    public static final int ROTATION_DURATION = R.integer.rdr_rotation_duration;
    public static final int cameraFactor = R.integer.rdr_camera_factor;
    public static final int durationDefault = R.integer.rdr_duration_default;
    public static final int durationLong = R.integer.rdr_duration_long;
    public static final int durationShort = R.integer.rdr_duration_short;
    public static final int retry_delay = R.integer.rdr_retry_delay;
    public static final int vibration_duration = R.integer.rdr_vibration_duration;
}
