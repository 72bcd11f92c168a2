package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper

interface AuthRepository {
    /**
     * Credentials go as plain strings; the token response comes back inside a ResultWrapper.
     */
    suspend fun login(clientId: String, clientSecret: String): ResultWrapper<KeycloakTokenResponse>
}
