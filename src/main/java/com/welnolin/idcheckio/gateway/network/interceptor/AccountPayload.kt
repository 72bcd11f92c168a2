/*
 * Gson target for a JWT payload, reading only the "sudo-user" claim.
 */
package com.welnolin.idcheckio.gateway.network.interceptor

import com.google.gson.annotations.SerializedName

internal data class AccountPayload(
    @SerializedName("sudo-user")
    var accountId: String? = null
)
