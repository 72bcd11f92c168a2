package com.welnolin.idcheckio.sdk.bean

/**
 * Contains this SDK's license.
 *
 */
data class License(
        /**
        * Client id
        */
        val clientId: String? = null,

        /**
        * Client secret
        */
        val clientSecret: String? = null,

        /**
        * Authorized Android bundle Ids
        */
        val androidBundleIds: List<String>? = null,

        /**
        * Authorized iOS bundle ids.
        */
        val iosBundleIds: List<String>? = null,

        /**
        * Expiration date
        *
        * This license's expiration date.
        */
        val expirationDate: String? = null,

        /**
         * Hide/show logos
         */
        val hideLogo: Boolean? = false,

        /**
         * The SDK environment.
         * By default, NONE will be set.
         */
        val environment: SdkEnvironment = SdkEnvironment.NONE
)
