/*
 * Describes each kind of capture the flow can request as a subclass of a sealed class, and
 * converts one into an IdcheckioView.Builder. Each subclass fixes the document type, CIS type and
 * capture flags, either through constructor parameters or through overrides. Some subclasses also
 * set a label and icon in init. Callers may then assign the theme, folder id and wordings.
 * mapToIDCheckBuilder reads every property at the moment it is called, so those assignments must
 * come before the call to take effect.
 */
package com.welnolin.idcheckio.ips.common

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.ConfirmationType
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.IntegrityCheck
import com.welnolin.idcheckio.sdk.bean.OnlineConfig
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.component.IdcheckioView
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType

sealed class DocumentToCapture {

    /**
     * String resource id for the document's label; it stays null for subclasses that never assign
     * it, such as Selfie.
     */
    var label: Int? = null

    /**
     * Drawable resource id for the document's icon; null unless a subclass init or a caller sets
     * it.
     */
    var icon: Int? = null

    abstract val orientation: Orientation

    /** The type of media to capture */
    open val captureMode: CaptureMode = CaptureMode.CAMERA

    /** The [CISType] sent with the online configuration */
    abstract val cisType: CISType

    /** The [DocumentType] expected by the SDK */
    abstract val documentType: DocumentType

    /** Whether the document is a reference, sent with the online configuration */
    open val reference: Boolean = false

    /** The type of confirmation screen to display after capturing the document */
    open val confirmationType = ConfirmationType.NONE

    var dayNightTheme: DayNightTheme = DayNightTheme()

    var onlineContext: OnlineContext? = null

    /**
     * Passed as is into OnlineConfig, including when null.
     */
    var folderUid: String? = null

    /** Wordings overriding the SDK's defaults. */
    var wordings: Map<String, String> = mapOf()

    open val useHd: Boolean = false

    open val adjustCrop: Boolean = false

    open val docLiveness: Boolean = false

    open val emrtd: Boolean = false

    /**
     * Creates a new builder on each call, copying the current property values. Later changes to
     * the mutable fields only affect builders created afterwards. IntegrityCheck takes emrtd first
     * and docLiveness second.
     */
    fun mapToIDCheckBuilder(): IdcheckioView.Builder = IdcheckioView.Builder()
        .docType(documentType)
        .orientation(orientation)
        .captureMode(captureMode)
        .onlineConfig(OnlineConfig(reference, cisType, folderUid, true))
        .integrityCheck(
            IntegrityCheck(
                emrtd,
                docLiveness
            )
        )
        .useHd(useHd)
        .adjustCrop(adjustCrop)
        .confirmType(confirmationType)
        .overrideWordings(wordings)
        .dayNightTheme(dayNightTheme)

    /**
     * A singleton, so any label, icon, theme or wordings assigned to it are shared by every place
     * that uses BiometricLiveness.
     */
    object BiometricLiveness : DocumentToCapture() {
        override val cisType: CISType = CISType.LIVENESS
        override val documentType: DocumentType = DocumentType.LIVENESS
        override val orientation: Orientation = Orientation.PORTRAIT
    }

    /**
     * As a data class, equality and hashing use only the five constructor values, not the mutable
     * label, icon, folderUid or wordings.
     */
    data class IdentityDocument(
        override val orientation: Orientation,
        override val captureMode: CaptureMode,
        override val reference: Boolean,
        override val docLiveness: Boolean,
        override val emrtd: Boolean
    ) : DocumentToCapture() {
        override val documentType: DocumentType = DocumentType.ID
        override val cisType: CISType = CISType.ID
        init {
            label = R.string.axt_default_doc_labels_id
            icon = R.drawable.idcheckio_sdk_icon_portrait
        }
    }

    /**
     * Requests HD capture and the cropped-picture confirmation, but assigns no label or icon.
     */
    data class Selfie(
        override val orientation: Orientation,
        override val captureMode: CaptureMode
    ) : DocumentToCapture() {
        override val documentType: DocumentType = DocumentType.SELFIE
        override val cisType: CISType = CISType.PORTRAIT
        override val useHd: Boolean = true
        override val confirmationType: ConfirmationType = ConfirmationType.CROPPED_PICTURE
    }

    data class Attachment(
        override val orientation: Orientation,
        override val captureMode: CaptureMode
    ) : DocumentToCapture() {
        override val documentType: DocumentType = DocumentType.PHOTO
        override val cisType: CISType = CISType.OTHER
        /**
         * Same PHOTO document type as Iban; the two differ by CIS type and by Iban's label.
         */
        override val adjustCrop: Boolean = true
        override val useHd: Boolean = true
        init {
            icon = R.drawable.idcheckio_sdk_icon_file
        }
    }

    data class UnstructuredDocument(
        override val orientation: Orientation,
        override val captureMode: CaptureMode,
        override val cisType: CISType
    ) : DocumentToCapture() {
        override val documentType: DocumentType = DocumentType.A4
        override val useHd: Boolean = true
        init {
            // Picks a label and icon together from the CIS type. For example, PAY_SLIP gives the
            // pay sheet string with the euro icon. Any type not listed leaves both label and icon
            // null.
            val cisIntoResId = when (cisType) {
                CISType.TAX_SHEET -> R.string.axt_doctype_tax_sheet to R.drawable.idcheckio_sdk_icon_euro
                CISType.PAY_SLIP -> R.string.axt_doctype_pay_sheet to R.drawable.idcheckio_sdk_icon_euro
                CISType.ADDRESS_PROOF -> R.string.axt_doctype_adr_proof to R.drawable.idcheckio_sdk_icon_home
                else -> null to null
            }
            label = cisIntoResId.first
            icon = cisIntoResId.second
        }
    }

    data class Iban(
        override val orientation: Orientation,
        override val captureMode: CaptureMode
    ) : DocumentToCapture() {
        override val documentType: DocumentType = DocumentType.PHOTO
        override val cisType: CISType = CISType.IBAN
        override val adjustCrop: Boolean = true
        override val useHd: Boolean = true
        init {
            label = R.string.axt_doctype_rib
            icon = R.drawable.idcheckio_sdk_icon_euro
        }
    }
}
