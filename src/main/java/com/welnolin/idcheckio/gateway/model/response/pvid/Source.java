package com.welnolin.idcheckio.gateway.model.response.pvid;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Source of document data.
 * <p>
 * ORIGINAL: Result came from original image
 * CROPPED: Result came from cropped image
 */
public enum Source {

    /**
     * Gson uses the annotation and toString uses the value. Keep both equal.
     */
    @SerializedName("ORIGINAL") ORIGINAL("ORIGINAL"),
    @SerializedName("CROPPED") CROPPED("CROPPED");

    private static final EnumEntries<Source> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    Source(String value) {
        this.value = value;
    }

    public static EnumEntries<Source> getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns ORIGINAL or CROPPED, the same text as the JSON name.
     */
    @Override
    public String toString() {
        return value;
    }

}
