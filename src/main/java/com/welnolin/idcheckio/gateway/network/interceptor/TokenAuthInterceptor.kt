/*
 * Holds the current access token and adds it as a Bearer Authorization header to outgoing
 * requests. updateToken stores a new token and passes the account id read from its JWT payload to
 * the event log service.
 */
package com.welnolin.idcheckio.gateway.network.interceptor

import android.util.Base64
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.Response
import java.nio.charset.Charset

/**
 * Inject authorization token in request header
 */
internal object TokenAuthInterceptor: Interceptor {

    var accessToken: String? = null

    internal fun getAccountId(token: String): String? {
        val jwtParts: List<String> = token.split(".")
        // A JWT has header, payload and signature separated by dots; with under two parts there is
        // no payload, so the account id is null.
        return if (jwtParts.size < 2) {
            null
        } else {
            // The payload is base64url without padding or line breaks; its JSON "sudo-user" claim
            // becomes the account id.
            val payload: ByteArray = Base64.decode(jwtParts[1],
                Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            val payloadString = String(payload, Charset.defaultCharset())
            val data = Gson().fromJson(payloadString, AccountPayload::class.java)
            data.accountId
        }

    }

    /**
     * Adds the bearer token to requests that have neither a "No-Authentication" nor an "Authorization" header
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // check if we should add the token or not
        val noAuth = request.header("No-Authentication")
        val alreadyHasAuth = request.header("Authorization")

        // A No-Authentication header of any value opts out, and an existing Authorization header
        // is kept; a null or blank token adds nothing.
        if(noAuth == null && alreadyHasAuth == null) {
            val token = accessToken
            if(!token.isNullOrBlank()) {
                val bearerToken = "Bearer $token"
                request = request.newBuilder()
                    .addHeader("Authorization", bearerToken).build()
            }
        }
        return chain.proceed(request)
    }

    fun updateToken(token: String) {
        accessToken = token
        EventLogService.useScope { service ->
            val accountId = getAccountId(token)
            service.accountId(accountId)
        }
    }
}
