package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse

/** Holds the Keycloak token of the onboarding session. */
interface TokenRepository {
    var keycloakToken: KeycloakTokenResponse?
}
