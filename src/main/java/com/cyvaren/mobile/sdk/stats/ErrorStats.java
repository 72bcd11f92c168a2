package com.cyvaren.mobile.sdk.stats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

/** Records logged SDK errors. */
public class ErrorStats {
    public void logEvent(AppStatsEventIDType type, ErrorInfo error) {
        StatsLog.add(type, StatsLog.values("error", error.name(), "code", error.getErr(),
                "message", error.getErrMsg(), "cause", error.getErrCause()));
    }
}
