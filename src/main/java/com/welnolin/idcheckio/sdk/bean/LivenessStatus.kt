/*
 * Extension functions that map a LivenessReadiness value to a LivenessStatus, and tell whether a
 * face is on the current side.
 */
package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.gateway.model.response.LivenessReadiness

fun LivenessReadiness.toLivenessStatus(): LivenessStatus {
    return when (this) {
        // Having no face on this side still maps to AVAILABLE, unlike NO_FACE_ON_DOCUMENT.
        LivenessReadiness.NO_FACE_ON_THIS_SIDE,
        LivenessReadiness.FACE_OK ->
            LivenessStatus.AVAILABLE
        LivenessReadiness.NO_FACE_DETECTED ->
            LivenessStatus.UNAVAILABLE
        LivenessReadiness.NO_FACE_ON_DOCUMENT ->
            LivenessStatus.NO_FACE_ON_DOCUMENT
    }
}

fun LivenessReadiness.isFaceOnThisSide(): Boolean {
    return when (this) {
        // Only NO_FACE_ON_THIS_SIDE gives false.
        LivenessReadiness.NO_FACE_ON_THIS_SIDE ->
            false
        LivenessReadiness.FACE_OK,
        LivenessReadiness.NO_FACE_DETECTED,
        LivenessReadiness.NO_FACE_ON_DOCUMENT ->
            true
    }
}
