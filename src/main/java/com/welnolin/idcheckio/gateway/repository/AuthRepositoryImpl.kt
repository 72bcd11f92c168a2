/*
 * Gets a Keycloak access token from client credentials. login logs the clientId, then hands
 * ApiExecutor.getKeycloakAccessToken to safeApiCall on the injected dispatcher and returns the
 * wrapped token response.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Singleton
internal class AuthRepositoryImpl @Inject constructor(
        private val api: ApiExecutor,
        private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AuthRepository {

    companion object {
        const val TAG = "AuthRepositoryImpl"
    }

    override suspend fun login(
            clientId: String,
            clientSecret: String
    ): ResultWrapper<KeycloakTokenResponse> {
        // clientSecret stays out of the log line; only clientId is written.
        LoggingService.writeLog(TAG, "login(clientId = $clientId)", EnumLogLevel.DEBUG)

        // Both credentials go unchanged to the API call inside the block that safeApiCall runs.
        return safeApiCall(dispatcher) {
            api.getKeycloakAccessToken(clientId, clientSecret)
        }
    }
}
