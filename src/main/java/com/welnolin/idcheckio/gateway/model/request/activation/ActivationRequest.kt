/*
 * Holds the client credentials, bundle and device identity, SDK version and framework sent as one
 * activation request.
 */
package com.welnolin.idcheckio.gateway.model.request.activation

import com.welnolin.idcheckio.sdk.bean.Framework

/**
 * operatingSystem defaults to "ANDROID" when omitted; framework alone may be null.
 */
data class ActivationRequest(
    val clientId : String,
    val clientSecret : String,
    val bundleId : String,
    val operatingSystem : String = "ANDROID",
    val deviceId : String,
    val deviceModel : String,
    val sdkVersion : String,
    val framework : Framework?
)
