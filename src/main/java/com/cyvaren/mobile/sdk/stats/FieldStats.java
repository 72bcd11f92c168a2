package com.cyvaren.mobile.sdk.stats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;

/** Records changes of document fields. */
public class FieldStats {
    public void logEvent(AppStatsEventIDType type, String documentId, String details, String value,
                         String fieldTypeName, int valid, String errorDescription) {
        StatsLog.add(type, StatsLog.values("documentId", documentId, "details", details, "value", value,
                "fieldType", fieldTypeName, "valid", valid, "errorDescription", errorDescription));
    }
}
