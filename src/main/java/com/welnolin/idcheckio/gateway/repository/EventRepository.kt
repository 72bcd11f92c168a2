package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.sdk.service.event.EventLog

interface EventRepository {
    /**
     * Returns Result rather than the ResultWrapper used by the other repositories.
     */
    suspend fun sendEventLog(eventLog: EventLog, token: String): Result
    suspend fun login(): Result
}
