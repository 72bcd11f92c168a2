package com.welnolin.idcheckio.sdk.service.view.mvi.state

import android.graphics.Bitmap
import com.welnolin.idcheckio.sdk.service.view.TiltingDocumentAnimator
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * The animation asking to tilt the document during a video scan: shown or not, cleared, its axis,
 * the cropped picture of the document it tilts and whether that picture must be rotated.
 */
data class TiltDocumentAnimationState(
    val show: Boolean = false,
    val clear: Boolean = false,
    val animationType: TiltingDocumentAnimator.AnimationType = TiltingDocumentAnimator.AnimationType.AXIS_Y,
    val croppedBitmap: Bitmap? = null,
    val mustRotate: Boolean = false,
) : State
