/*
 * Two camera uses, preview and video. getEntries returns a Kotlin EnumEntries list created once
 * from values().
 */
package com.welnolin.idcheckio.sdk.service.camera;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CameraType {
    PREVIEW,
    VIDEO;

    private static final EnumEntries<CameraType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static final EnumEntries<CameraType> getEntries() {
        return $ENTRIES;
    }
}
