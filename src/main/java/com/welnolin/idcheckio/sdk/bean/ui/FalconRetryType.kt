/*
 * Lists the retry screens for liveness motion errors as serializable singleton subtypes. Each
 * subtype carries either an optional image and message resource or a list of tips. All of them
 * share the same title and retry button text. The companion's isFalconRetry maps a TutorialId to
 * the matching subtype and returns null for any other id, so one call both tests for a motion
 * error and yields the screen data.
 */
package com.welnolin.idcheckio.sdk.bean.ui

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.Tip
import com.welnolin.idcheckio.sdk.service.view.TutorialId

import java.io.Serializable

sealed class FalconRetryType: Serializable {

    /**
     * Null unless a subtype overrides it. GenericError leaves image and content null and supplies
     * tipList instead, while every other subtype sets image and content and leaves tipList null.
     */
    open val image: Int? = null

    open val content: Int? = null

    open val tipList: List<Tip>? = null

    val title = R.string.axt_liveness_motion_error_title

    val buttonText = R.string.axt_retry

    object NoFaceDetected: FalconRetryType() {
        override val image = R.drawable.idcheckio_sdk_svg_no_face

        override val content = R.string.axt_liveness_motion_error_no_face

    }

    /**
     * Reuses the no-face drawable, as TurnTooFast and TurnTooSlow also do; only the message
     * differs.
     */
    object AngleTooHigh: FalconRetryType() {
        override val image = R.drawable.idcheckio_sdk_svg_no_face

        override val content = R.string.axt_liveness_motion_error_angle_too_high

    }

    object GenericError: FalconRetryType() {
        override val tipList: List<Tip> = listOf(
            Tip.buildCenterYourFace(),
            Tip.buildKeepEyesOnCamera(),
            Tip.buildTurnHeadSlowlyAsExplained(),
            Tip.buildAloneInFrontOfCamera(),
            Tip.buildGoodNetwork()
        )
    }

    object TurnTooFast: FalconRetryType() {

        override val image = R.drawable.idcheckio_sdk_svg_no_face

        override val content = R.string.axt_liveness_motion_error_too_fast

    }

    object TurnTooSlow: FalconRetryType() {

        override val image = R.drawable.idcheckio_sdk_svg_no_face

        override val content = R.string.axt_liveness_motion_error_too_slow

    }

    object SeveralFaces: FalconRetryType() {

        override val image = R.drawable.idcheckio_sdk_svg_several_faces

        override val content = R.string.axt_liveness_motion_error_too_many_faces

    }

    object Mask: FalconRetryType() {

        override val image = R.drawable.idcheckio_sdk_svg_mask

        override val content = R.string.axt_tips_remove_mask

    }

    companion object {
        // Maps a tutorial id to its retry screen, or null when it is not a motion error.
        fun isFalconRetry(id: TutorialId?): FalconRetryType? {
            // A null id is matched by the else branch and gives null as well.
            return when (id) {
                TutorialId.MOTION_ERROR_NO_FACE -> NoFaceDetected
                TutorialId.MOTION_ERROR_GENERIC -> GenericError
                TutorialId.MOTION_ERROR_TOO_SLOW -> TurnTooSlow
                TutorialId.MOTION_ERROR_TOO_FAST -> TurnTooFast
                TutorialId.ERROR_TOO_MANY_FACES -> SeveralFaces
                TutorialId.MOTION_ERROR_FACE_MASK -> Mask
                TutorialId.MOTION_ERROR_ANGLE_TOO_HIGH -> AngleTooHigh
                else -> null
            }
        }
    }

}
