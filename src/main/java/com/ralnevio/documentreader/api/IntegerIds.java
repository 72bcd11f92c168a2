package com.ralnevio.documentreader.api;

/**
 * Integer settings of the SDK's screens.
 */
public abstract class IntegerIds {
    public static final int animationDuration = R.integer.rdr_animation_duration;
}
