/*
 * Eight message categories, RESULT through IPS; getEntries keeps declaration order, so reordering
 * constants shifts every ordinal and entries index.
 */
package com.welnolin.idcheckio.sdk.bean.message;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MsgType {
    RESULT,
    UI,
    SENSOR,
    CAMERA,
    NETWORK,
    BROADCAST,
    NFC,
    IPS;

    private static final EnumEntries<MsgType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MsgType> getEntries() {
        return $ENTRIES;
    }
}
