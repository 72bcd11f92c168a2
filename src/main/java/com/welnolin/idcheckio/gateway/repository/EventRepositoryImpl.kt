/*
 * Gets an access token for event logging and then posts event logs with it, running each request
 * on the injected dispatcher (IO by default). login decrypts a client id and secret chosen by the
 * current Idcheckio environment and exchanges them through ApiExecutor for a token, which it wraps
 * in Result.OK. sendEventLog takes that token and sends the EventLog with it as a Bearer header.
 * Both methods reduce the ResultWrapper to Result.OK or Result.KO, so callers get no error detail.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.event.EventLog
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.security.ValueDecrypter
import com.welnolin.idcheckio.sdk.utils.LogConstants
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Singleton
class EventRepositoryImpl(
    private val api: ApiExecutor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : EventRepository {

    override suspend fun login(): Result {
        val valueDecrypter = ValueDecrypter()
        val environment = Idcheckio.environment
        // One key and one IV, both chosen by environment, are used for both of the decryptions
        // below.
        val deobfuscateKey = LogConstants.getDeobfuscateKey(environment)
        val clientId = valueDecrypter.decrypt(
            encrypted = LogConstants.getLoggingId(environment),
            key = deobfuscateKey,
            iv = LogConstants.getLoggingIv(environment)
        )
        val clientSecret = valueDecrypter.decrypt(
            encrypted = LogConstants.getLoggingSecret(environment),
            key = deobfuscateKey,
            iv = LogConstants.getLoggingIv(environment)
        )

        val response = safeApiCall(dispatcher){
            api.getKeycloakAccessToken(clientId, clientSecret)
        }
        // Any ResultWrapper other than Success, whatever its cause, becomes Result.KO and its
        // error details are dropped.
        return if (response is ResultWrapper.Success){
            Result.OK(response.value.accessToken)
        } else Result.KO
    }

    override suspend fun sendEventLog(eventLog: EventLog, token: String): Result {
        LoggingService.writeLog("EventRepositoryImpl", "sendEventLog(eventLog = $eventLog)", EnumLogLevel.DEBUG)
        val response = safeApiCall(dispatcher){
            // The "Bearer " prefix is added here, so callers must pass the raw token without it.
            api.sendEventLog(eventLog, "Bearer $token")
        }

        return if (response is ResultWrapper.Success){
            Result.OK()
        } else Result.KO
    }
}
