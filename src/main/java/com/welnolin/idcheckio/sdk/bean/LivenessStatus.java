/*
 * Three-way liveness availability that can be put in Bundles or Intents as Serializable; enum
 * constants serialize by name, so renaming one breaks stored values.
 */
package com.welnolin.idcheckio.sdk.bean;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LivenessStatus implements Serializable {
    AVAILABLE,
    NO_FACE_ON_DOCUMENT,
    UNAVAILABLE;

    private static final EnumEntries<LivenessStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LivenessStatus> getEntries() {
        return $ENTRIES;
    }
}
