package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Defines the confirmation type.
 */
public enum ConfirmationType {
    /** Confirmation is disabled */
    NONE,

    /** Confirmation of the cropped picture */
    CROPPED_PICTURE,

    /** Confirmation of the data or the picture */
    DATA_OR_PICTURE;

    /**
     * Entry order follows declaration order, so moving a constant changes both its ordinal and its
     * position in getEntries().
     */
    private static final EnumEntries<ConfirmationType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConfirmationType> getEntries() {
        return $ENTRIES;
    }
}
