package com.welnolin.idcheckio.gateway.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Task status.
 * <p>
 * SUBMITTED: Task identify was submitted
 * STARTED: Task identify is starting
 * MANUAL_ANALYSIS_STARTED: Manual analysis task has started
 * LIVENESS_STARTED: Analysis passive liveness task has started
 * EMRTD_STARTED: Analysis e-mrtd task has started
 * VIDEOSCAN_STARTED: Task videoscan is starting
 * ENDED: Task identify has ended
 * CORRELATION_SEARCH_STARTED: Task identify in correlation is starting
 * FAILED: Task identify has failed
 */
public enum TaskStatus implements Serializable {

    /**
     * Each SerializedName must equal its constructor string, because getValue and toString expose
     * the value while Gson uses the annotation.
     */
    @SerializedName("SUBMITTED") SUBMITTED("SUBMITTED"),
    @SerializedName("STARTED") STARTED("STARTED"),
    @SerializedName("MANUAL_ANALYSIS_STARTED") MANUAL_ANALYSIS_STARTED("MANUAL_ANALYSIS_STARTED"),
    @SerializedName("LIVENESS_STARTED") LIVENESS_STARTED("LIVENESS_STARTED"),
    @SerializedName("EMRTD_STARTED") EMRTD_STARTED("EMRTD_STARTED"),
    @SerializedName("VIDEOSCAN_STARTED") VIDEOSCAN_STARTED("VIDEOSCAN_STARTED"),
    @SerializedName("ENDED") ENDED("ENDED"),
    @SerializedName("CORRELATION_SEARCH_STARTED") CORRELATION_SEARCH_STARTED("CORRELATION_SEARCH_STARTED"),
    @SerializedName("FAILED") FAILED("FAILED");

    private static final EnumEntries<TaskStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    TaskStatus(String value) {
        this.value = value;
    }

    public static EnumEntries<TaskStatus> getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the same string as toString and as the JSON name, e.g. CORRELATION_SEARCH_STARTED.
     */
    public final String getValue() {
        return value;
    }

    /**
     * Identical to getValue(). Both return the string given to the constructor.
     */
    @Override
    public String toString() {
        return value;
    }

}
