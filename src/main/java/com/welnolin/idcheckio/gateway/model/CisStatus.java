package com.welnolin.idcheckio.gateway.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Status of CIS.
 * <p>
 * TIMEOUT: Request on CIS has timed out
 * NO_CONNECTION: Connection cannot be established
 * UNKNOWN_HOST: CIS hostname cannot be resolved
 */
public enum CisStatus {

    /**
     * Each status carries a fixed numeric code, 1000 to 1002 in declaration order. Keep the codes
     * distinct when adding a status.
     */
    TIMEOUT(1000),

    NO_CONNECTION(1001),

    UNKNOWN_HOST(1002);

    private static final EnumEntries<CisStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int errorCode;

    CisStatus(int errorCode) {
        this.errorCode = errorCode;
    }

    public static EnumEntries<CisStatus> getEntries() {
        return $ENTRIES;
    }

    public final int getErrorCode() {
        return errorCode;
    }

}
