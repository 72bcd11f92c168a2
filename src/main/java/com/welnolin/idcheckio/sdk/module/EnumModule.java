/*
 * Lists the SDK's modules, each with a string label returned by getSeqModule. getEntries returns a
 * Kotlin EnumEntries list built once from values().
 */
package com.welnolin.idcheckio.sdk.module;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EnumModule {
    CAMERA("camera"),
    DEVICE("device"),
    SENSOR("sensor"),
    UI("ui"),
    NETWORK("network"),
    NFC("nfc"),
    /**
     * BROADCAST, CLIENT and UNDEFINED all carry the same label, so a label alone cannot tell these
     * three apart.
     */
    BROADCAST("UNDEFINED"),
    CLIENT("UNDEFINED"),
    UNDEFINED("UNDEFINED");

    private static final EnumEntries<EnumModule> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String seqModule;

    EnumModule(String seqModule) {
        this.seqModule = seqModule;
    }

    public final String getSeqModule() { return seqModule; }

    public static final EnumEntries<EnumModule> getEntries() {
        return $ENTRIES;
    }
}
