package com.cyvaren.mobile.sdk.stats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;

/** Records the life of images: created, added to a document. */
public class ImageStats {
    public void logEvent(AppStatsEventIDType type, ImageRecord record) {
        StatsLog.add(type, StatsLog.values("imageId", record.imageId, "documentId", record.documentId));
    }
}
