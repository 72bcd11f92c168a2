/*
 * Keeps the mask screen's display settings in one immutable State value, so each change makes a
 * new copy. The copyWithMaskType extension saves the outgoing type in the private previous field,
 * and isNewMaskType compares the two.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import android.graphics.Bitmap
import android.graphics.Color
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.service.view.maskview.quad.QuadDisplayType
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * Every field has a default, so a call with no arguments gives a hidden mask with no quads or
 * bitmaps. imageViewStrokeWidth holds a dimension resource id, not a pixel size.
 */
data class MaskState(
    val isMaskDisplayed: Boolean = false,
    val maskColor: Int =  Color.WHITE,
    val quad: Quad? = null,
    val backgroundColor: Int = 0x23232B,
    val quadToDisplayType: QuadDisplayType = QuadDisplayType.CROP_QUAD,
    val isImageViewMaskDisplayed: Boolean = false,
    val imageViewMaskType: MaskType = MaskType.LIVENESS_IDLE_FOUR_SLICES,
    private val previousImageViewMaskType: MaskType = MaskType.LIVENESS_IDLE_FOUR_SLICES,
    val imageViewStrokeWidth: Int = R.dimen.idcheckio_mask_border,
    val isChallengeMaskDisplayed: Boolean = false,
    val isChallengeBubbleDisplayed: Boolean = false,
    val challengeQuad: Quad? = null,
    val challengeBitmapFace: Bitmap? = null,
    val challengeDuration: Float = 0f,
    val show: Boolean = false,
    val isDetectionEnable: Boolean = false,
    val isTransitionEnabled: Boolean = false,
    val challengesViewTransitionTime: Float = 0f,
    val needToSendTempImage: Boolean = false,
    val needToSendFaceTempImage: Boolean = false,
    val fullImageSqueeze: Boolean = false,
    val tempFaceImage: Bitmap? = null
) : State {
    /**
     * From type A, copyWithMaskType(B) makes this true, and a second copyWithMaskType(B) makes it
     * false. A plain copy keeps both values, so the result stays the same.
     */
    fun isNewMaskType() = imageViewMaskType != previousImageViewMaskType
}

/** Sets a new image view mask type, keeping the current one as the previous type. */
fun MaskState.copyWithMaskType(newMaskType: MaskType): MaskState =
    copy(imageViewMaskType = newMaskType, previousImageViewMaskType = imageViewMaskType)
