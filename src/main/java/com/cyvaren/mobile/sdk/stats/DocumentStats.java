package com.cyvaren.mobile.sdk.stats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;

/** Records created documents. */
public class DocumentStats {
    public void logEvent(AppStatsEventIDType type, String documentId, String documentTypeName) {
        StatsLog.add(type, StatsLog.values("documentId", documentId, "documentType", documentTypeName));
    }
}
