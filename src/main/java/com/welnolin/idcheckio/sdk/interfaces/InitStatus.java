/*
 * Lists five initialization states, and entries is computed once from values() and shared, so
 * getEntries returns the same list on each call.
 */
package com.welnolin.idcheckio.sdk.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InitStatus {
    NOT_STARTED,
    WAITING_FOR_RESTART,
    PENDING,
    SUCCESS,
    STOPPING;

    private static final EnumEntries<InitStatus> entries =
            EnumEntriesKt.enumEntries(values());

    public static EnumEntries<InitStatus> getEntries() {
        return entries;
    }
}
