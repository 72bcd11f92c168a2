/*
 * Enumerates two package categories. Each constant stores a string equal to its own name. Gson
 * reads and writes that same text through SerializedName, and toString returns it.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Package categories.
 */
public enum DocType {

    @SerializedName("ID") ID("ID"),
    @SerializedName("LIVENESS") LIVENESS("LIVENESS");

    private static final EnumEntries<DocType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    DocType(String value) {
        this.value = value;
    }

    /**
     * Returns the list built once from values(), in declaration order.
     */
    public static EnumEntries<DocType> getEntries() {
        return $ENTRIES;
    }

    @Override
    public String toString() {
        return value;
    }

}
