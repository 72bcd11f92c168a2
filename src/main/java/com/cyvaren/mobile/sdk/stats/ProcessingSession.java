package com.cyvaren.mobile.sdk.stats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsInstanceType;

/** The statistics session of one image processor, open until close. */
public class ProcessingSession {
    private final AppStatsInstanceType instanceType;
    private final String sessionId = SessionIds.newSessionId();
    private boolean open = true;

    public ProcessingSession(AppStatsInstanceType instanceType) {
        this.instanceType = instanceType;
    }

    /** Records a processing event; nothing once the session is closed. */
    public void logEvent(AppStatsEventIDType type, ProcessingRecord record) {
        if (!open) {
            return;
        }
        java.util.Map<String, Object> values = StatsLog.values(record.toValues());
        values.put("sessionId", sessionId);
        values.put("instanceType", instanceType.name());
        StatsLog.add(type, values);
    }

    public void close() {
        open = false;
    }
}
