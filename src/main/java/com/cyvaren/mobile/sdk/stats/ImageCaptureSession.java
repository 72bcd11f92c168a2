package com.cyvaren.mobile.sdk.stats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsInstanceType;

/** An image-capture statistics session, opened with the data its stats began with. */
public class ImageCaptureSession {
    private final String sessionId;
    private final AppStatsInstanceType instanceType;
    private final boolean persistent;
    private String sessionData;

    public ImageCaptureSession(String sessionId, AppStatsInstanceType instanceType, boolean persistent) {
        this.sessionId = sessionId;
        this.instanceType = instanceType;
        this.persistent = persistent;
    }

    public void open(String sessionData) {
        this.sessionData = sessionData;
    }

    public String getSessionData() {
        return sessionData;
    }
}
