/*
 * Two-valued document side: FIRST has ordinal 0 and SECOND ordinal 1, and getEntries keeps that
 * order.
 */
package com.welnolin.idcheckio.sdk.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Side {
    FIRST,
    SECOND;

    private static final EnumEntries<Side> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Side> getEntries() {
        return $ENTRIES;
    }
}
