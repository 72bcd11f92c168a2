package com.welnolin.idcheckio.sdk.utils

import com.welnolin.idcheckio.sdk.bean.SdkEnvironmentInternal

/**
 * The encrypted credentials of the event-log service for each environment, with their key. The
 * vendor's values are not in the tree and are not made up here: all are empty, so the log login
 * is refused and events are not sent.
 */
internal object LogConstants {
    fun getDeobfuscateKey(environment: SdkEnvironmentInternal?): ByteArray = ByteArray(0)

    fun getLoggingId(environment: SdkEnvironmentInternal?): ByteArray = ByteArray(0)

    fun getLoggingSecret(environment: SdkEnvironmentInternal?): ByteArray = ByteArray(0)

    fun getLoggingIv(environment: SdkEnvironmentInternal?): ByteArray = ByteArray(0)
}
