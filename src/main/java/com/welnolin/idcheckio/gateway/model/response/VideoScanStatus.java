package com.welnolin.idcheckio.gateway.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Availability status of the videoscan functionality.
 * <p>
 * AVAILABLE: videoscan functionality is up to be used.
 * UNAVAILABLE: videoscan functionality is currently down.
 */
public enum VideoScanStatus implements Serializable {

    /**
     * The annotation name and the value string must match, so JSON parsing and toString agree.
     */
    @SerializedName("AVAILABLE") AVAILABLE("AVAILABLE"),
    @SerializedName("UNAVAILABLE") UNAVAILABLE("UNAVAILABLE");

    private static final EnumEntries<VideoScanStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    VideoScanStatus(String value) {
        this.value = value;
    }

    public static EnumEntries<VideoScanStatus> getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the wire string, e.g. UNAVAILABLE.
     */
    @Override
    public String toString() {
        return value;
    }

}
