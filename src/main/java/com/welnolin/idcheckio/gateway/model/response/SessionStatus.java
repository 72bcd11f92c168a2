package com.welnolin.idcheckio.gateway.model.response;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * SessionStatus
 * <p>
 * WAITING: Session was closed and is waiting to be processed.
 * IN_PROGRESS: Session is in progress.
 * FINISHED_OK: Session was treated and a result is available.
 * FINISHED_ERROR: Session could not be treated.
 */
public enum SessionStatus {

    /**
     * The annotation drives JSON mapping and the value drives toString. Keep each pair spelled the
     * same.
     */
    @SerializedName("WAITING") WAITING("WAITING"),
    @SerializedName("IN_PROGRESS") IN_PROGRESS("IN_PROGRESS"),
    @SerializedName("FINISHED_OK") FINISHED_OK("FINISHED_OK"),
    @SerializedName("FINISHED_ERROR") FINISHED_ERROR("FINISHED_ERROR");

    private static final EnumEntries<SessionStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    SessionStatus(String value) {
        this.value = value;
    }

    public static EnumEntries<SessionStatus> getEntries() {
        return $ENTRIES;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * @return Session can be checked further.
     */
    public final boolean canContinueChecking() {
        // Only IN_PROGRESS allows further checking. WAITING is neither continuable, ok nor error,
        // so callers must handle it on its own.
        return this == IN_PROGRESS;
    }

    /**
     * @return Error has occured during processing.
     */
    public final boolean isError() {
        // At most one of isError and isOk is true, and both are false for WAITING and IN_PROGRESS.
        return this == FINISHED_ERROR;
    }

    /**
     * @return Session has been processed.
     */
    public final boolean isOk() {
        return this == FINISHED_OK;
    }

}
