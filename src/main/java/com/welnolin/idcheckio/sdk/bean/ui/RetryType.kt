/*
 * Describes the popups shown after a failed document capture as serializable singleton subtypes,
 * each fixing a title, body text, optional image and button label as resource ids. Two open flags,
 * both true by default, decide whether the show-tutorial and give-up actions appear. Each subtype
 * overrides only the flags it turns off.
 */
package com.welnolin.idcheckio.sdk.bean.ui

import com.welnolin.idcheckio.sdk.R

import java.io.Serializable

sealed class RetryType : Serializable {
    /**
     * Defaults to true. DocExpired, ModelRejected, NoFaceFound, NoFaceOnDocument, PvidNotEligible
     * and WrongFileFormat set it to false, and each of those uses the axt_retry_optional button
     * label.
     */
    open val isShowTutorialVisible = true
    /**
     * Defaults to true; only Default, DefaultSide2 and NoDocFoundSide2 hide the give-up action.
     */
    open val isGiveUpVisible = true
    abstract val title: Int
    abstract val content: Int
    /**
     * Null in Default and DefaultSide2, which show no picture; every other subtype gives a
     * drawable.
     */
    abstract val image: Int?
    abstract val buttonId: Int

    object Default : RetryType() {
        override val image: Int? = null
        override val isGiveUpVisible = false
        override val title = R.string.axt_document_capture_error_failed
        override val content = R.string.axt_retry_popup_content
        override val buttonId = R.string.axt_retry
    }

    /**
     * Sets the same values as Default, field for field; the two differ only as distinct objects.
     */
    object DefaultSide2 : RetryType() {
        override val image: Int? = null
        override val isGiveUpVisible = false
        override val title = R.string.axt_document_capture_error_failed
        override val content = R.string.axt_retry_popup_content
        override val buttonId = R.string.axt_retry
    }

    object DocExpired : RetryType() {
        override val isShowTutorialVisible = false
        override val title = R.string.axt_document_expired_title_v2
        override val content = R.string.axt_document_expired_content_v2
        override val image = R.drawable.idcheckio_sdk_svg_wrong_document
        override val buttonId = R.string.axt_retry_optional
    }

    object ModelRejected : RetryType() {
        override val isShowTutorialVisible = false
        override val title = R.string.axt_document_model_rejected_title_v2
        override val content = R.string.axt_document_model_rejected_content_v2
        override val image = R.drawable.idcheckio_sdk_svg_wrong_document
        override val buttonId = R.string.axt_retry_optional
    }

    object NoFaceFound : RetryType() {
        override val isShowTutorialVisible = false
        override val title = R.string.axt_document_capture_error_failed
        override val content = R.string.axt_document_capture_error_no_cropped_face
        override val image = R.drawable.idcheckio_sdk_svg_no_face_found
        override val buttonId = R.string.axt_retry_optional
    }

    object NoFaceOnDocument : RetryType() {
        override val isShowTutorialVisible = false
        override val title = R.string.axt_document_capture_error_failed
        override val content = R.string.axt_document_capture_error_doc_not_usable_facerec
        override val image = R.drawable.idcheckio_sdk_svg_no_face_on_document
        override val buttonId = R.string.axt_retry_optional
    }

    /**
     * Keeps both flags at their defaults, so this is the only subtype offering the tutorial and
     * give-up actions together, and it uses the optional-retry label.
     */
    object NoDocFoundSide1 : RetryType() {
        override val title = R.string.axt_document_capture_error_failed
        override val content = R.string.axt_document_capture_error_analyse_no_type_description
        override val image = R.drawable.idcheckio_sdk_svg_quality_document
        override val buttonId = R.string.axt_retry_optional
    }

    /**
     * Unlike NoDocFoundSide1, it hides the give-up action and uses the plain retry label and a
     * different image.
     */
    object NoDocFoundSide2 : RetryType() {
        override val isGiveUpVisible = false
        override val title = R.string.axt_document_capture_error_failed
        override val content = R.string.axt_document_capture_error_analyse_verso_no_type_description
        override val image = R.drawable.idcheckio_sdk_svg_quality_man
        override val buttonId = R.string.axt_retry
    }

    /**
     * Shares ModelRejected's title and image but gives a different reason in its body text.
     */
    object PvidNotEligible : RetryType() {
        override val isShowTutorialVisible = false
        override val title = R.string.axt_document_model_rejected_title_v2
        override val content = R.string.axt_document_not_eligible_content
        override val image = R.drawable.idcheckio_sdk_svg_wrong_document
        override val buttonId = R.string.axt_retry_optional
    }

    object WrongFileFormat : RetryType() {
        override val isShowTutorialVisible = false
        override val title = R.string.axt_document_capture_error_file_format_title
        override val content = R.string.axt_document_capture_error_file_format_content_mobile
        override val image = R.drawable.idcheckio_sdk_svg_warning_man
        override val buttonId = R.string.axt_retry_optional
    }
}
