/*
 * Mirrors SdkEnvironment by entry name; fromSdkEnvironment goes through valueOf, so a name with no
 * entry here throws IllegalArgumentException.
 */
package com.welnolin.idcheckio.sdk.bean

import androidx.annotation.Keep

/**
 * Internal counterpart of [SdkEnvironment], mapped by entry name.
 */
@Keep
internal enum class SdkEnvironmentInternal {
    VAGONBREI,
    QUALIF,
    DEMO,
    PREPROD,
    PROD,
    PVID_PROD,
    PVID_QUALIF,
    IDCHECK_NG,
    IDCHECK_PREPROD_NG,
    IDCHECK_SANDBOX;

    companion object {
        fun fromSdkEnvironment(input: SdkEnvironment): SdkEnvironmentInternal {
            return valueOf(input.name)
        }
    }
}
