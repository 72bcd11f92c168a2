/*
 * Lists image and MRZ problems. Each constant stores text identical to its name and to its
 * SerializedName value, so toString gives the same spelling Gson reads and writes.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Issue {

    @SerializedName("TRUNCATED_MRZ") TRUNCATED_MRZ("TRUNCATED_MRZ"),
    @SerializedName("HETEROGENEOUS_MRZ") HETEROGENEOUS_MRZ("HETEROGENEOUS_MRZ"),
    @SerializedName("TRUNCATED_DOCUMENT") TRUNCATED_DOCUMENT("TRUNCATED_DOCUMENT"),
    /**
     * The spelling INSUFFISCIENT must match the serialized text exactly. If it does not, Gson
     * cannot map incoming text to this constant.
     */
    @SerializedName("PICTURE_RESOLUTION_INSUFFISCIENT_OCR") PICTURE_RESOLUTION_INSUFFISCIENT_OCR("PICTURE_RESOLUTION_INSUFFISCIENT_OCR"),
    @SerializedName("PICTURE_BLURRED_WARN") PICTURE_BLURRED_WARN("PICTURE_BLURRED_WARN"),
    @SerializedName("PICTURE_BLURRED_ERROR") PICTURE_BLURRED_ERROR("PICTURE_BLURRED_ERROR"),
    @SerializedName("PICTURE_COLOR_GREY_OR_BW") PICTURE_COLOR_GREY_OR_BW("PICTURE_COLOR_GREY_OR_BW");

    /**
     * This list is built once from values(), in declaration order, and every getEntries call
     * returns it.
     */
    private static final EnumEntries<Issue> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    Issue(String value) {
        this.value = value;
    }

    public static EnumEntries<Issue> getEntries() {
        return $ENTRIES;
    }

    @Override
    public String toString() {
        return value;
    }

}
