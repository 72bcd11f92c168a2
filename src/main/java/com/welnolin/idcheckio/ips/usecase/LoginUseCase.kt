/*
 * Sets the bearer token for later API calls. It either adopts a token supplied by the caller or,
 * when none is given and the licence check passes, logs in with client credentials taken from the
 * licence features. On both success paths the token is stored in the token repository and passed
 * to TokenAuthInterceptor. Failures come back as Result.Error with an ErrorMsg.
 */
package com.welnolin.idcheckio.ips.usecase

import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.AuthRepository
import com.welnolin.idcheckio.gateway.repository.TokenRepository
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.checkLicenceFeature
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class LoginUseCase @Inject constructor(
    private val tokenRepository: TokenRepository,
    private val authRepository: AuthRepository
) {
    sealed class Result {
        data object OK : Result()
        data class Error(val errorMsg: ErrorMsg) : Result()
    }

    private val tag = "LoginUseCase"

    suspend operator fun invoke( externalToken: String?) : Result {
        // A supplied token takes priority, so no licence check or network call is made.
        return if (externalToken != null) {
            LoggingService.writeLog(tag, "external token is not null", EnumLogLevel.DEBUG)
            // Only accessToken is filled in on a new response object, and its other fields keep
            // their constructor values.
            tokenRepository.keycloakToken = KeycloakTokenResponse()
                .apply {
                    accessToken = externalToken
                }

            TokenAuthInterceptor.updateToken(externalToken)

            Result.OK
        } else if (!checkLicenceFeature()) {
            LoggingService.writeLog(
                tag,
                "external token is null, and license is invalid", EnumLogLevel.DEBUG
            )
            Result.Error( IdcheckioError.ACCESS_FORBIDDEN.toErrorMsg(
                "Your license doesn't allow you to access this service."))
        } else {
            LoggingService.writeLog(tag, "external token is null, checking license", EnumLogLevel.DEBUG)
            // The login request runs on the IO dispatcher while the caller suspends.
            when (val tokenResult = withContext(Dispatchers.IO) {
                // getValue throws if CLIENT_ID or CLIENT_SECRET is missing from licenceFeatures,
                // and the casts throw if either value is not a String.
                authRepository.login(
                    clientId = Idcheckio.activationService.licenceFeatures.getValue("CLIENT_ID") as String,
                    clientSecret = Idcheckio.activationService.licenceFeatures.getValue("CLIENT_SECRET") as String
                )
            }) {
                is ResultWrapper.GenericError ->
                    Result.Error( IdcheckioError.IPS_SESSION_FAILED.toErrorMsg(tokenResult.message))
                ResultWrapper.NetworkError ->
                    Result.Error( IdcheckioError.NETWORK_ERROR.toErrorMsg("No internet access."))
                ResultWrapper.SessionTimeout ->
                    Result.Error( IdcheckioError.SESSION_TIMEOUT.toErrorMsg())
                is ResultWrapper.Success -> {
                    // The repository keeps the whole response, but the interceptor only receives
                    // its access token.
                    tokenRepository.keycloakToken = tokenResult.value
                    // add automatic update of the bearer token to the api.
                    TokenAuthInterceptor.updateToken(tokenResult.value.accessToken)

                    Result.OK
                }
            }
        }
    }
}
