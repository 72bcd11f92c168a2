/*
 * Sends app activation requests to the gateway. activate logs the request's bundleId, then passes
 * ApiExecutor.activate as a block to safeApiCall together with the dispatcher, and returns the
 * ResultWrapper that safeApiCall produces.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.request.activation.ActivationRequest
import com.welnolin.idcheckio.gateway.model.response.ActivationResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Singleton
internal class ActivationRepositoryImpl @Inject constructor(
        private val api: ApiExecutor,
        private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ActivationRepository {

    companion object {
        const val TAG = "ActivationRepositoryImpl"
    }

    override suspend fun activate(activationRequest: ActivationRequest): ResultWrapper<ActivationResponse> {
        // Only bundleId goes into the log line, not the whole request.
        LoggingService.writeLog(TAG, "activate(activationRequest = ${activationRequest.bundleId})", EnumLogLevel.DEBUG)
        // The API call is handed over as a lambda, so safeApiCall controls the context it runs in
        // and how its outcome is wrapped.
        return safeApiCall(dispatcher) {
            api.activate(activationRequest)
        }
    }
}
