package com.cyvaren.mobile.sdk.stats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsInstanceType;

/**
 * Records the events of one image-capture session. Each event carries the value set last
 * (setEventValue) and the session id.
 */
public class ImageCaptureStats {
    private final String sessionId;
    private final AppStatsInstanceType instanceType;
    private final boolean persistent;
    private int eventValue;
    private long beginMillis;
    private long endMillis;

    public ImageCaptureStats(String sessionId, AppStatsInstanceType instanceType, boolean persistent) {
        this.sessionId = sessionId;
        this.instanceType = instanceType;
        this.persistent = persistent;
    }

    public void begin() {
        beginMillis = System.currentTimeMillis();
        endMillis = 0;
    }

    public void end() {
        endMillis = System.currentTimeMillis();
    }

    /** The session as begin left it: its id, instance type and start time. */
    public String getSessionData() {
        return sessionId + ";" + instanceType.name() + ";" + beginMillis;
    }

    public void setEventValue(int eventValue) {
        this.eventValue = eventValue;
    }

    public void logEvent(AppStatsEventIDType type) {
        StatsLog.add(type, StatsLog.values("sessionId", sessionId, "value", eventValue));
    }

    public void logImageEvent(AppStatsEventIDType type, String imageId) {
        StatsLog.add(type, StatsLog.values("sessionId", sessionId, "value", eventValue, "imageId", imageId));
    }
}
