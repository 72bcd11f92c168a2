package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.request.activation.ActivationRequest
import com.welnolin.idcheckio.gateway.model.response.ActivationResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper

interface ActivationRepository {
    /**
     * Suspending call: the value arrives through the continuation, so the returned Object may be a
     * suspension marker instead of the result.
     */
    suspend fun activate(activationRequest: ActivationRequest): ResultWrapper<ActivationResponse>
}
