package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse;
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper;

import kotlin.coroutines.Continuation;

public interface AuthRepository {
    /**
     * Credentials go as plain strings; the token response comes back inside a ResultWrapper.
     */
    Object login(String login, String password, Continuation<? super ResultWrapper<KeycloakTokenResponse>> $completion);
}
