/*
 * Activates the SDK license against a backend gateway and reports failures through the caller's
 * IdcheckioCallback. activate starts the work on its own IO scope, clears licenceFeatures, runs
 * activateOnline, and calls onLicenseValidated only when that returns true. activateOnline builds
 * the request from the license and device data, records the credentials and realm in
 * licenceFeatures, and turns the repository result into a Boolean through handleActivationResponse
 * or sendError. Every failure path goes through sendError, which resets Idcheckio.initStatus,
 * posts onInitEnd(false, ...) on the main dispatcher and returns false; on success no callback is
 * called here. The companion builds a License from a Base64 token by decrypting it and parsing the
 * JSON.
 */
package com.welnolin.idcheckio.sdk.service.activation

import android.content.Context
import android.util.Base64

import com.welnolin.idcheckio.gateway.model.request.activation.ActivationRequest
import com.welnolin.idcheckio.gateway.model.response.ActivationResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.repository.ActivationRepository
import com.welnolin.idcheckio.sdk.bean.License
import com.welnolin.idcheckio.sdk.bean.SdkEnvironment
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioCallback
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.security.ValueDecrypter
import com.welnolin.idcheckio.sdk.utils.ActivationConstants
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive
import com.google.gson.Gson

import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivationService {
    init {
        // Injection runs when the object is built, so activationRepository is set before any
        // activate call; Idcheckio.sdkAppComponent must already exist at that point.
        Idcheckio.sdkAppComponent.inject(this)
    }

    @Inject
    lateinit var activationRepository: ActivationRepository
    /**
     * Taken from the gateway's hideLogo flag on a Success result, with null read as false; a
     * failed activation leaves the previous value.
     */
    var hideLogo: Boolean = false
    //Used to access to initialization info outside of the access point
    var licenceFeatures = HashMap<String, String>()

    /**
     * With the SupervisorJob, a failing coroutine does not cancel the scope, so later activate
     * calls can still launch on it.
     */
    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Launch the activation process
     *
     * @param license [License] request parameter of the backend activation gateway
     * @param callback [IdcheckioCallback] responding on result or error.
     * @param context reference to the application context
     * @param [onLicenseValidated] to trigger some actions when the license is validated
     */
    fun activate(
        license: License,
        callback: IdcheckioCallback,
        context: Context,
        onLicenseValidated: () -> Unit
    ) {
        // activate returns at once; the result reaches the caller only through onLicenseValidated
        // or the callback.
        coroutineScope.launch {
            // Clears the previous attempt, so REALM is missing after a run that does not reach a
            // Success result.
            licenceFeatures.clear()
            val isLicenseValidated = withContext(Dispatchers.IO) {
                activateOnline(license, callback, context)
            }
            // On false the callback has already received the error from sendError, so nothing more
            // is done here.
            if (isLicenseValidated) {
                onLicenseValidated()
            }
        }
    }

    /**
     * Call the activation gateway with a filled request parameter.
     *
     * @param license [License] request parameter of the backend activation gateway
     * @param callback [IdcheckioCallback] responding on result or error.
     * @param context reference to the application context
     */
    suspend fun activateOnline(
        license: License,
        callback: IdcheckioCallback,
        context: Context
    ): Boolean {
        // A NONE environment is rejected before any network call, and activateOnline returns
        // false.
        if (license.environment == SdkEnvironment.NONE)
            return sendError(
                callback,
                IdcheckioError.PARSING_ENVIRONMENT_FAILED,
                "Your license seems to not be configured with a good environment, please contact the CSM team."
            )
        // When getIMEI yields null, a fresh random UUID is sent, so the device id then differs on
        // every attempt.
        val request = ActivationRequest(
            clientId = license.clientId!!,
            clientSecret = license.clientSecret!!,
            bundleId = appId(context),
            deviceId = DeviceUtils.getIMEI(context) ?: UUID.randomUUID().toString(),
            deviceModel = DeviceUtils.modelName,
            sdkVersion = Idcheckio.sdkVersion,
            framework = Idcheckio.framework
        )
        // The credentials are stored before the gateway call, so they stay in the map even when
        // activation fails.
        licenceFeatures["CLIENT_ID"] = license.clientId
        licenceFeatures["CLIENT_SECRET"] = license.clientSecret

        return when (val result = withContext(Dispatchers.IO) {
            activationRepository.activate(
                request
            )
        }) {
            is ResultWrapper.Success -> {
                // REALM is only recorded on a Success result.
                licenceFeatures["REALM"] = result.value.realm
                hideLogo = result.value.hideLogo ?: false
                handleActivationResponse(result.value, callback)
            }
            is ResultWrapper.GenericError -> {
                // Code 400 is reported as INVALID_TOKEN; any other code, for example 500, is
                // reported as NETWORK_ERROR.
                if (result.code == 400) {
                    sendError(
                        callback,
                        IdcheckioError.INVALID_TOKEN,
                        "The credentials in your license are not working. Maybe you are trying to connect on the wrong platform."
                    )
                } else sendError(
                    callback,
                    IdcheckioError.NETWORK_ERROR,
                    "An unexpected error have happened. Please check your connectivity."
                )
            }
            else -> {
                // Any other ResultWrapper case is reported as a network error.
                sendError(
                    callback,
                    IdcheckioError.NETWORK_ERROR,
                    "An unexpected error have happened. Please check your connectivity."
                )
            }
        }.exhaustive
    }

    /**
     * Get current application id
     *
     * @param context reference to the application context
     */
    fun appId(context: Context): String {
        // The package name of the application context is sent to the gateway as the bundle id.
        return context.applicationContext.packageName
    }

    /**
     * Handle gateway activation response.
     *
     * @param actResp Response contained in gateway response
     * @param callback [IdcheckioCallback] responding on result or error.
     */
    fun handleActivationResponse(
        actResp: ActivationResponse, callback: IdcheckioCallback
    ): Boolean {
        // Outcomes: both flags true returns true; both false or only bundleOk false gives
        // INVALID_APP_ID; only expirationDateOk false gives EXPIRED_LICENSE. The app id error
        // therefore wins when both checks fail.
        return if (actResp.bundleOk && actResp.expirationDateOk) {
            true
        } else if (!actResp.bundleOk && !actResp.expirationDateOk) {
            sendError(
                callback,
                IdcheckioError.INVALID_APP_ID,
                "Your license is expired and the application id of your application didn't match the information in the license. Please contact the CSM team."
            )
        } else if (!actResp.bundleOk && actResp.expirationDateOk) {
            sendError(
                callback,
                IdcheckioError.INVALID_APP_ID,
                "The application id of your application didn't match the information in the license. Please contact the CSM team if you want to add this application id to your license."
            )
        } else if (actResp.bundleOk && !actResp.expirationDateOk) {
            sendError(
                callback,
                IdcheckioError.EXPIRED_LICENSE,
                "Your license is expired, please contact the CSM team."
            )
        } else false
    }

    fun sendError(
        callback: IdcheckioCallback,
        error: IdcheckioError,
        errorString: String
    ): Boolean {
        // Resetting initStatus to NOT_STARTED lets a later initialization start again after this
        // failure.
        Idcheckio.initStatus = InitStatus.NOT_STARTED
        // The callback is posted to the main thread, so sendError returns false before onInitEnd
        // runs.
        CoroutineScope(Dispatchers.Main).launch {
            callback.onInitEnd(false, error.toErrorMsg(errorString))
        }
        return false
    }

    companion object {
        /**
         * Decodes the token as Base64 with NO_WRAP, decrypts it with the key and IV from
         * ActivationConstants, and maps the JSON onto License. A bad Base64 string, a failed
         * decryption, or a null result from Gson all end in the catch.
         */
        @Throws(TokenParsingFailed::class)
        fun getLicenseFromToken(idToken: String): License {
            try {
                val tokenClean = Base64.decode(idToken, Base64.NO_WRAP)
                val keyDeobfuscated =
                    ValueDecrypter().decrypt(tokenClean!!, ActivationConstants.DEOBFUSCATE_KEY, ActivationConstants.IV)
                val gson = Gson()
                return gson.fromJson(keyDeobfuscated, License::class.java)!!
            } catch (e: java.lang.Exception) {
                // Only the message of the caught exception is carried into TokenParsingFailed.
                throw TokenParsingFailed(e.message)
            }
        }
    }

}
