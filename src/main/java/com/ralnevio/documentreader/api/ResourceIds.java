package com.ralnevio.documentreader.api;

/**
 * Resource id constant.
 */
public abstract class ResourceIds {
    /**
     * Assigned once in the static initializer and never reassigned afterwards.
     */
    public static final int bannerResId;
    static{
        bannerResId = 2131034119;
    }
}
