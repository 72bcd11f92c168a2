/*
 * Describes how each kind of document is presented on a capture screen: its label, illustration,
 * optional explanatory text, title and start button. Each subclass supplies its capture mode and
 * resource ids, and the base class derives the title, button text, button icon and tutorial-button
 * visibility from that mode on first access. Identity documents use Lottie animations, while the
 * other kinds use vector drawables. Euro-style documents share one pair of illustrations.
 */
package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.sdk.R
import java.io.Serializable

sealed class DocumentPresentation : Serializable {
    open val captureMode: CaptureMode = CaptureMode.CAMERA

    open val contentTextId: Int? = null

    open val isContentVisible: Boolean = false
    /**
     * Lazy, so it reads the subclass's constructor-supplied captureMode on first access instead of
     * the base default CAMERA.
     */
    open val titleId: Int by lazy { getTitle(captureMode) }
    abstract val documentType: Int
    abstract val cameraDrawableId: Int
    abstract val uploadDrawableId: Int
    open val isLottie: Boolean = false
    /**
     * Only UPLOAD hides the tutorial button; CAMERA, PROMPT and any other mode show it.
     */
    val isTutorialButtonVisible: Boolean by lazy { getTutorialButtonVisibility(captureMode) }
    /**
     * The text and the icon are separate lazies, so getButtonState runs once for each of them.
     */
    val buttonTextId: Int by lazy { getButtonState(captureMode).first }
    val buttonDrawableId: Int by lazy { getButtonState(captureMode).second }

    /**
     * PROMPT gives the select title and UPLOAD gives the upload title. Every other mode falls to
     * the capture title.
     */
    private fun getTitle(captureMode: CaptureMode) : Int {
        return when (captureMode) {
            CaptureMode.PROMPT -> R.string.axt_document_select_title_mobile
            CaptureMode.UPLOAD -> R.string.axt_document_upload_title_mobile
            else -> R.string.axt_document_capture_title_mobile
        }
    }

    /**
     * The first value is a string id and the second a drawable id. For example, UPLOAD gives the
     * file text and the file icon, while CAMERA or PROMPT gives the start text and the camera
     * icon.
     */
    fun getButtonState(captureMode: CaptureMode) : Pair<Int,Int> {
        return when (captureMode) {
            CaptureMode.UPLOAD -> Pair(R.string.axt_document_capture_button_file, R.drawable.idcheckio_sdk_icon_file)
            else -> Pair(R.string.axt_document_capture_button_start, R.drawable.idcheckio_sdk_icon_camera)
        }
    }

    fun getTutorialButtonVisibility(captureMode: CaptureMode) : Boolean {
        return when (captureMode) {
            CaptureMode.UPLOAD -> false
            else -> true
        }
    }


    /**
     * The type is only read during construction and is not stored. ETSI turns on the ETSI
     * description, and any other value, including null, leaves the content hidden.
     */
    open class IdentityDocument(override val captureMode: CaptureMode, type: OnboardingType? = null) :
        DocumentPresentation() {
        override val isContentVisible: Boolean = type == OnboardingType.ETSI
        override val contentTextId: Int? = if (type == OnboardingType.ETSI) R.string.axt_etsi_document_capture_description else null
        override val isLottie: Boolean = true
        override val cameraDrawableId: Int = R.raw.lottie_step1_center_recto
        override val uploadDrawableId: Int = R.drawable.idcheckio_sdk_svg_flat_id_recto
        override val documentType: Int = R.string.axt_default_doc_labels_id
    }

    data class PassportSignature(
        override val captureMode: CaptureMode
    ) : DocumentPresentation() {
        /**
         * isLottie keeps its false default, so cameraDrawableId is treated as a plain drawable.
         */
        override val isContentVisible: Boolean = true
        override val contentTextId: Int = R.string.axt_verso_with_signature_content

        override val titleId: Int
            get() = R.string.axt_verso_with_signature_title

        override val documentType: Int = R.string.axt_doctype_p
        override val cameraDrawableId: Int = R.drawable.idcheckio_sdk_svg_passport_signature
        /**
         * This must stay below cameraDrawableId, because initializers run in order and an earlier
         * read would copy 0.
         */
        override val uploadDrawableId: Int = cameraDrawableId
    }

    /**
     * The parent is built with no type, so its ETSI content is off, and the fields below replace
     * it with the verso text.
     */
    data class IdentityDocumentSecondSide(
            override val captureMode: CaptureMode,
            val isFaceSide: Boolean = true
    ) : IdentityDocument(captureMode) {
        override val cameraDrawableId: Int
            get() = if (isFaceSide) {
                        R.raw.idcheckio_sdk_lottie_change_side_verso
            } else {
                        R.raw.idcheckio_sdk_lottie_change_side_recto
            }

        override val uploadDrawableId: Int
            get() = if (isFaceSide) {
                R.drawable.idcheckio_sdk_svg_flat_id_verso
            } else {
                R.drawable.idcheckio_sdk_svg_flat_id_recto
            }

        override val isLottie: Boolean = true

        override val isContentVisible: Boolean = true
        override val contentTextId: Int = R.string.axt_verso_content

        override val titleId: Int
            get() = R.string.axt_verso_title
    }

    /**
     * Reuses the identity card's recto animation and drawable, and only the label differs.
     */
    data class FrenchHealthCard(override val captureMode: CaptureMode) : IdentityDocument(captureMode) {
        override val documentType: Int = R.string.axt_doctype_hc
    }

    data class CarRegistration(override val captureMode: CaptureMode) : DocumentPresentation() {
        override val documentType: Int = R.string.axt_doctype_car_reg
        override val cameraDrawableId: Int = R.drawable.idcheckio_sdk_svg_capture_car
        override val uploadDrawableId: Int = R.drawable.idcheckio_sdk_svg_flat_car_document
    }

    data class AddressProof(override val captureMode: CaptureMode) : DocumentPresentation() {
        override val documentType: Int = R.string.axt_doctype_adr_proof
        override val cameraDrawableId: Int = R.drawable.idcheckio_sdk_svg_capture_home
        override val uploadDrawableId: Int = R.drawable.idcheckio_sdk_svg_flat_address_document
    }

    data class Other(override val captureMode: CaptureMode) : DocumentPresentation() {
        override val documentType: Int = R.string.axt_doctype_other
        override val cameraDrawableId: Int = R.drawable.idcheckio_sdk_svg_capture_unstructured_document
        override val uploadDrawableId: Int = R.drawable.idcheckio_sdk_svg_flat_unstructured_document
    }

    /**
     * Does not override captureMode, so each subclass must pass its own or the CAMERA default
     * applies.
     */
    abstract class EuroDocument : DocumentPresentation() {
        override val cameraDrawableId: Int = R.drawable.idcheckio_sdk_svg_capture_euro
        override val uploadDrawableId: Int = R.drawable.idcheckio_sdk_svg_flat_euro_document
    }

    data class PaySlip(override val captureMode: CaptureMode) : EuroDocument() {
        override val documentType: Int = R.string.axt_doctype_pay_sheet
    }

    data class Iban(override val captureMode: CaptureMode) : EuroDocument() {
        override val documentType: Int = R.string.axt_doctype_rib
    }

    data class TaxSheet(override val captureMode: CaptureMode) : EuroDocument() {
        override val documentType: Int = R.string.axt_doctype_tax_sheet
    }
}
