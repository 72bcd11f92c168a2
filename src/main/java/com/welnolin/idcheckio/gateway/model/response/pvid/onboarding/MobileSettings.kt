/*
 * Groups device-side onboarding settings: an orientation, a confirmAbort flag, and separate
 * capture modes for identity and unstructured documents.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid.onboarding

import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.Orientation

data class MobileSettings(
    val orientation: Orientation,
    val confirmAbort: Boolean,
    val captureModeIdentityDocument: CaptureMode,
    val captureModeUnstructuredDocument: CaptureMode
)
