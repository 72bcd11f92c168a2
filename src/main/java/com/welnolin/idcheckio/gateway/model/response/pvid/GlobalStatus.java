package com.welnolin.idcheckio.gateway.model.response.pvid;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Status of a checking.
 * <p>
 * NONE: No status value.
 * OK: No issue was detected.
 * WARN: Some minor issues were detected.
 * ERROR: Some major issues were detected.
 * OBSOLETE: Status is not supported.
 */
public enum GlobalStatus {

    /**
     * NONE is an explicit JSON value. A missing field, or a name Gson cannot match, yields null
     * rather than NONE.
     */
    @SerializedName("NONE") NONE("NONE"),
    @SerializedName("OK") OK("OK"),
    @SerializedName("WARN") WARN("WARN"),
    @SerializedName("ERROR") ERROR("ERROR"),
    @SerializedName("OBSOLETE") OBSOLETE("OBSOLETE");

    private static final EnumEntries<GlobalStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    GlobalStatus(String value) {
        this.value = value;
    }

    public static EnumEntries<GlobalStatus> getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the same string as the wire name, e.g. WARN.
     */
    @Override
    public String toString() {
        return value;
    }

}
