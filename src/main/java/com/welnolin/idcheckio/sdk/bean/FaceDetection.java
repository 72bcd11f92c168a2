package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Define if the face detection should be enabled or disabled on a document
 */
public enum FaceDetection {
    /** Enabled */
    ENABLED,

    /** Disabled */
    DISABLED;

    /**
     * Cached read-only list of both constants, ENABLED then DISABLED, shared by every getEntries()
     * call.
     */
    private static final EnumEntries<FaceDetection> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<FaceDetection> getEntries() {
        return $ENTRIES;
    }
}
