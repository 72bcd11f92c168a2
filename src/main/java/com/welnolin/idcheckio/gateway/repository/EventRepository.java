package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.sdk.service.event.EventLog;

import kotlin.coroutines.Continuation;

public interface EventRepository {
    /**
     * Returns Result rather than the ResultWrapper used by the other repositories.
     */
    Object sendEventLog(EventLog eventLog, String mobileToken, Continuation<? super Result> $completion);

    Object login(Continuation<? super Result> $completion);
}
