/*
 * Lists three interaction kinds, camera list update, result and error, and getEntries returns a
 * list built once when the class loads.
 */
package com.welnolin.idcheckio.sdk.interfaces;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IdcheckioInteraction {
    UPDATE_CAMERA_LIST,
    RESULT,
    ERROR;

    private static final EnumEntries<IdcheckioInteraction> entries =
            EnumEntriesKt.enumEntries(values());

    public static EnumEntries<IdcheckioInteraction> getEntries() {
        return entries;
    }
}
