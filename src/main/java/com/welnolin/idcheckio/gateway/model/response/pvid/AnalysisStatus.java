package com.welnolin.idcheckio.gateway.model.response.pvid;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Status of a checking.
 */
public enum AnalysisStatus {

    /**
     * No issue was detected.
     */
    @SerializedName("OK") OK("OK"),

    /**
     * Identification session is waiting to be analyzed.
     */
    @SerializedName("IN_PROGRESS") IN_PROGRESS("IN_PROGRESS"),

    /**
     * Identification session is waiting for a manual analysis.
     */
    @SerializedName("MANUAL_IN_PROGRESS") MANUAL_IN_PROGRESS("MANUAL_IN_PROGRESS"),

    /**
     * Identification session is waiting for a liveness analysis.
     */
    @SerializedName("LIVENESS_IN_PROGRESS") LIVENESS_IN_PROGRESS("LIVENESS_IN_PROGRESS"),

    /**
     * Identification session is waiting for a VideoSCAN analysis.
     */
    @SerializedName("VIDEOSCAN_IN_PROGRESS") VIDEOSCAN_IN_PROGRESS("VIDEOSCAN_IN_PROGRESS"),

    /**
     * Session has ended with an error.
     */
    @SerializedName("ERROR") ERROR("ERROR");

    /**
     * Entries follow declaration order, with OK first and ERROR last.
     */
    private static final EnumEntries<AnalysisStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    /**
     * The value is what toString returns. Keep it equal to the SerializedName so logs show the
     * JSON spelling.
     */
    AnalysisStatus(String value) {
        this.value = value;
    }

    public static EnumEntries<AnalysisStatus> getEntries() {
        return $ENTRIES;
    }

    /**
     * Each of the in-progress variants prints its own distinct name, e.g. LIVENESS_IN_PROGRESS.
     */
    @Override
    public String toString() {
        return value;
    }

}
