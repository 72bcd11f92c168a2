/*
 * Keeps the current Keycloak token in memory behind synchronized accessors, so threads reading and
 * replacing it see one consistent value.
 */
package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse;

import javax.inject.Singleton;

@Singleton
public final class TokenRepositoryImpl implements TokenRepository {
    /**
     * Stays null until setKeycloakToken is called, so callers must handle a null token.
     */
    private KeycloakTokenResponse _keycloackToken = null;

    @Override
    public synchronized KeycloakTokenResponse getKeycloakToken() {
        return _keycloackToken;
    }

    @Override
    public synchronized void setKeycloakToken(KeycloakTokenResponse token) {
        _keycloackToken = token;
    }
}
