package com.cyvaren.mobile.sdk.stats;

import java.util.UUID;

/** Makes statistics session ids. */
public final class SessionIds {
    private SessionIds() {
    }

    public static String newSessionId() {
        return UUID.randomUUID().toString();
    }
}
