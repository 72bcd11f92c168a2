/*
 * Lists three preload states, not done, in progress and done, with a shared entries list kept in
 * that order.
 */
package com.welnolin.idcheckio.sdk.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PreloadStatus {
    NOT_DONE,
    IN_PROGRESS,
    DONE;

    private static final EnumEntries<PreloadStatus> entries =
            EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PreloadStatus> getEntries() {
        return entries;
    }
}
