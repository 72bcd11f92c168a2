/*
 * Describes each guided capture step as a serializable set of Android resource ids: a required
 * title string plus optional content text, image, video or Lottie animation. Document steps choose
 * a recto or verso animation from a flag, face steps use video clips, and the document-list steps
 * show a drawable marked as SVG. Because the class is sealed, a `when` over its subtypes can be
 * exhaustive.
 */
package com.welnolin.idcheckio.sdk.bean.ui

import com.welnolin.idcheckio.sdk.R

import java.io.Serializable

/**
 * Sealed class defining different steps to show to the user.
 */
sealed class StepType : Serializable {

    abstract val stepTitle: Int
    /**
     * Optional media defaults to null, so each step sets only the fields it uses.
     */
    open val stepContent: Int? = null
    open val drawableRes: Int? = null
    open val videoRes: Int? = null
    open val lottieRes: Int? = null
    /**
     * Set to true only by `DocListId` and `DocListSelfie`, which are also the only steps that set
     * `drawableRes`.
     */
    open val useSvg: Boolean = false

    object FaceChallenge : StepType() {
        override val stepTitle: Int = R.string.axt_doc_liveness_put_document_face_in_target
        override val stepContent: Int = R.string.axt_doc_liveness_steps_face_description
        /**
         * Always uses the recto animation, since this step takes no `isRecto` flag.
         */
        override val lottieRes: Int? = R.raw.lottie_step3_facechallenge_recto
    }

    /**
     * `isRecto` defaults to false, so `TiltDoc()` shows the verso animation. Being a data class,
     * two `TiltDoc(true)` instances compare equal.
     */
    data class TiltDoc(val isRecto: Boolean = false) : StepType() {
        override val stepTitle: Int = R.string.axt_doc_liveness_tilt_document_vertically
        override val stepContent: Int = R.string.axt_doc_liveness_steps_tilt_description
        override val lottieRes: Int = if (isRecto) R.raw.lottie_step2_tilt_recto else R.raw.lottie_step2_tilt_verso
    }

    data class CenterDoc(val isRecto: Boolean = false) : StepType() {
        override val stepTitle: Int = R.string.axt_doc_liveness_center_document
        override val stepContent: Int = R.string.axt_doc_liveness_steps_center_description
        override val lottieRes: Int = if (isRecto) R.raw.lottie_step1_center_recto else R.raw.lottie_step1_center_verso
    }

    object CoverEye : StepType() {
        override val stepTitle: Int = R.string.axt_liveness_hand
        /**
         * Shares its content text with `FaceChallenge`.
         */
        override val stepContent: Int = R.string.axt_doc_liveness_steps_face_description
        override val videoRes: Int = R.raw.selfie_challenge_hand_1
    }

    object TurnFace : StepType() {
        override val stepTitle: Int = R.string.axt_tutorial_motion_title
        override val stepContent: Int = R.string.axt_tips_eyes
        override val videoRes: Int = R.raw.selfie_challenge_turn_1
    }

    object CenterFace : StepType() {
        override val stepTitle: Int = R.string.axt_center_your_face
        override val stepContent: Int = R.string.axt_tips_single_face
        override val videoRes: Int = R.raw.selfie_challenge_center_1
    }

    object DocListId : StepType() {
        override val stepTitle: Int = R.string.axt_documents_id_video
        override val stepContent: Int = R.string.axt_documents_accepted
        override val drawableRes: Int = R.drawable.idcheckio_sdk_svg_capture_id_recto
        override val useSvg: Boolean = true
    }

    /**
     * There is no `stepContent` override, so it stays null.
     */
    object DocListSelfie : StepType() {
        override val stepTitle: Int = R.string.axt_documents_selfie_video
        override val drawableRes: Int = R.drawable.idcheckio_sdk_svg_bio_liveness
        override val useSvg: Boolean = true
    }
}
