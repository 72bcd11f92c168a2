package com.welnolin.idcheckio.gateway.model.request;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * eMRTD chip protocol used by CIS for decoding checking.
 * <p>
 * BAC: CIS uses Basic Access Control to decode eMRTD chip
 * SAC: CIS uses Password Authenticated Connection Establishment to decode eMRTD chip
 * NONE: CIS does not use BAC nor SAC to decode eMRTD chip
 */
public enum NfcProtocols {

    /**
     * No SerializedName or value string is declared, so the textual form of each constant is its
     * own name.
     */
    BAC, SAC, NONE;

    private static final EnumEntries<NfcProtocols> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<NfcProtocols> getEntries() {
        return $ENTRIES;
    }

}
