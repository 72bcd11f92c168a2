/*
 * Runs a suspend network call on the given dispatcher and turns its outcome into a ResultWrapper:
 * a returned value becomes Success, while any throwable is logged and mapped to NetworkError,
 * SessionTimeout or GenericError. For other HTTP errors the JSON error body's "message" is read,
 * and a leading bracketed code is split off into the detail field.
 */
package com.welnolin.idcheckio.gateway.network.helper

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException

/**
 * Send a call to a service endpoint
 * @param apiCall a suspend function that will be called
 * @return a [ResultWrapper] object with either the service response, or a error
 */

private const val sessionTimeoutCode = 401

internal suspend fun <T : Any> safeApiCall(dispatcher: CoroutineDispatcher, apiCall: suspend () -> T):
      ResultWrapper<T> {

    return withContext(dispatcher) {
        try {
            ResultWrapper.Success(apiCall.invoke())
        } catch (throwable: Throwable) {
            LoggingService.writeLog("NetworkHelper",
                "safeApiCall : an error occurred",
                EnumLogLevel.ERROR,
                throwable as? Exception)
            // Transport failures surface as IOException and non-2xx responses as HttpException;
            // any other throwable gives a GenericError with null code and message and the default
            // detail.
            when (throwable) {
                is IOException -> ResultWrapper.NetworkError
                is HttpException -> {

                    /**
                     * handle session timeout by itself
                     */
                    if (throwable.code() == sessionTimeoutCode) {
                        ResultWrapper.SessionTimeout
                    } else {
                        // With no response or no error body, the elvis below yields a GenericError
                        // carrying only the HTTP code.
                        val detail: ResultWrapper<T> = throwable.response()?.errorBody()?.string()?.let {
                            try {
                                val jsonObj = JSONObject(it)
                                val message = jsonObj.getString("message")
                                if (message.startsWith("[")) {
                                    // Example: status 400 with message "[E42] Bad image" gives
                                    // code 400, message " Bad image" (leading space kept) and
                                    // detail "E42".
                                    val codeFromDetails = message.split(" ")[0]
                                    val detailNoCode = message.substringAfter(codeFromDetails)
                                    ResultWrapper.GenericError(
                                        throwable.code(),
                                        detailNoCode,
                                        codeFromDetails.substringAfter("[")
                                            .substringBefore("]")
                                    )
                                } else {
                                    ResultWrapper.GenericError(
                                        throwable.code(),
                                        message
                                    )
                                }
                            } catch (e: Exception) {
                                LoggingService.writeLog("NetworkHelper",
                                    "Unable to parse HttpException $it",
                                    EnumLogLevel.ERROR,
                                    throwable)
                                // Reached when the body is not JSON or has no "message" key; the
                                // raw body is logged and only the status code is kept.
                                ResultWrapper.GenericError(throwable.code())
                            }
                        } ?: ResultWrapper.GenericError(throwable.code())
                        detail
                    }
                }
                else -> ResultWrapper.GenericError()
            }
        }
    }
}
