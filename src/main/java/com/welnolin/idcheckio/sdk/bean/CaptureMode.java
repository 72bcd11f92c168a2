package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Defines all capture modes
 */
public enum CaptureMode {
    /** Camera mode */
    CAMERA,

    /** Prompt mode */
    PROMPT,

    /** Upload mode for picture upload */
    UPLOAD;

    /**
     * Cached once. getEntries() returns this shared list rather than copying values() each time.
     */
    private static final EnumEntries<CaptureMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CaptureMode> getEntries() {
        return $ENTRIES;
    }
}
