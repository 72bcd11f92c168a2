/*
 * Immutable, serializable tip value that pairs a TipType with a string resource for its message
 * and a drawable resource for its icon, plus an error flag that defaults to false. The companion
 * factories build each known tip and leave that flag false, so an error tip has to be built
 * through the constructor with isError set. TutorialMessage keys its tips on type alone. Because
 * of that, tips that share an icon, such as the fingers and eyes tips, never replace one another.
 */
package com.welnolin.idcheckio.sdk.service.view

import com.welnolin.idcheckio.sdk.R
import java.io.Serializable

/**
 * Because this is a data class, two calls to the same factory give equal instances, since equality
 * covers all four fields.
 */
data class Tip(val type: TipType, val messageId: Int, val imageId: Int, val isError: Boolean = false): Serializable {
    companion object {
        fun buildCenterYourFace(): Tip {
            return Tip(
                TipType.CENTER_YOUR_FACE,
                R.string.axt_tips_face_keep_center,
                R.drawable.idcheckio_sdk_icon_center_face
            )
        }

        fun buildStabilizeDocumentAndCamera(): Tip {
            return Tip(
                TipType.STABILIZE_DOCUMENT_AND_CAMERA,
                R.string.axt_tips_document_stabilize,
                R.drawable.idcheckio_sdk_icon_doc_stable
            )
        }

        fun buildKeepDocumentInCenter(): Tip {
            return Tip(
                TipType.KEEP_DOCUMENT_IN_CENTER,
                R.string.axt_tips_document_keep_center,
                R.drawable.idcheckio_sdk_icon_doc_center_vertical
            )
        }

        /**
         * Shares its eye icon with buildKeepEyesOnCamera; only the type and message tell the two
         * apart.
         */
        fun buildDontHideWithFingers(): Tip {
            return Tip(
                TipType.DONT_HIDE_WITH_FINGERS,
                R.string.axt_tips_fingers,
                R.drawable.idcheckio_sdk_icon_eye
            )
        }

        fun buildAvoidTooDarkOrLightPlaces(): Tip {
            return Tip(
                TipType.AVOID_TOO_DARK_OR_LIGHT_PLACES,
                R.string.axt_tips_light,
                R.drawable.idcheckio_sdk_icon_sun
            )
        }

        fun buildTurnHeadSlowlyAsExplained(): Tip {
            return Tip(
                TipType.TURN_HEAD_SLOWLY_AS_EXPLAINED,
                R.string.axt_tips_slowly_turn_head,
                R.drawable.idcheckio_sdk_icon_right
            )
        }

        fun buildAloneInFrontOfCamera(): Tip {
            return Tip(
                TipType.ALONE_IN_FONT_OF_CAMERA,
                R.string.axt_tips_single_face,
                R.drawable.idcheckio_sdk_icon_too_many_faces
            )
        }

        fun buildKeepEyesOnCamera(): Tip {
            return Tip(
                TipType.KEEP_EYES_ON_CAMERA,
                R.string.axt_tips_eyes,
                R.drawable.idcheckio_sdk_icon_eye
            )
        }

        /**
         * Reuses the stable-document icon from buildStabilizeDocumentAndCamera.
         */
        fun buildClosedPassport(): Tip {
            return Tip(
                TipType.CLOSED_PASSPORT,
                R.string.axt_tips_nfc_closed_passport,
                R.drawable.idcheckio_sdk_icon_doc_stable
            )
        }

        fun buildMoveSlowly(): Tip {
            return Tip(
                TipType.MOVE_SLOWLY,
                R.string.axt_tips_nfc_move_gently,
                R.drawable.idcheckio_sdk_icon_phone
            )
        }

        /**
         * Reuses the vertical-centre icon from buildKeepDocumentInCenter.
         */
        fun buildDontMoveDuringReading(): Tip {
            return Tip(
                TipType.DONT_MOVE,
                R.string.axt_tips_nfc_dont_move,
                R.drawable.idcheckio_sdk_icon_doc_center_vertical
            )
        }

        /**
         * This is the last factory in the list, and like every other factory it leaves isError
         * false.
         */
        fun buildGoodNetwork(): Tip {
            return Tip(
                TipType.GOOD_NETWORK,
                R.string.axt_tips_good_network,
                R.drawable.idcheckio_sdk_icon_network
            )
        }
    }
}
