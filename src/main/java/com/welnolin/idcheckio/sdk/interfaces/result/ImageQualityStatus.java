package com.welnolin.idcheckio.sdk.interfaces.result;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Image Quality status.
 *
 */
public enum ImageQualityStatus implements Serializable {
    /**
     * Image quality is ok
     */
    STATUS_OK,
    /**
     * Image quality is not reached.
     */
    QUALITY_ISSUE,
    /**
     * Detected document is out side of the acquisition area.
     */
    TRUNCATED_DOCUMENT;

    /**
     * Built once from values() in declaration order: STATUS_OK, QUALITY_ISSUE, TRUNCATED_DOCUMENT.
     * Reordering the constants changes this order for every caller.
     */
    private static final EnumEntries<ImageQualityStatus> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ImageQualityStatus> getEntries() {
        return entries;
    }
}
