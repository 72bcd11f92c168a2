/*
 * Models the reasons a user can pick for aborting, each as a Parcelable subclass that pairs a
 * string resource id with a ReasonCode. Each subclass that has text writes its textId as an int
 * and then the reason code's enum name. Its CREATOR reads them back in that same order to rebuild
 * the object. Unknown writes only the name and has no text. The subclass overrides of
 * writeToParcel do not call the base version, so the selection flag is not carried in the parcel
 * and a rebuilt reason starts unselected.
 */
package com.welnolin.idcheckio.sdk.service.view.confirmationView

import android.os.Parcel
import android.os.Parcelable
import com.welnolin.idcheckio.sdk.R

/**
 * Sealed, so a when over an AbortReason can list the seven subclasses without an else branch.
 */
sealed class AbortReason : Parcelable {

    /**
     * Entry names are written to parcels and parsed back with valueOf, so renaming an entry stops
     * older parcels that use the old name from being read.
     */
    enum class ReasonCode {
        NO_DOCUMENT,
        PRIVACY_CONCERNS,
        CAMERA_ISSUES,
        APP_NOT_RESPONDING,
        NOT_INTERESTED,
        OTHER,
        UNKNOWN
    }

    /**
     * Mutable and declared in the base class body, so it is left out of the subclasses' data-class
     * equals, hashCode and copy; two reasons that differ only in selection compare equal.
     */
    var isSelected: Boolean = false

    abstract val reasonCode: ReasonCode
    /**
     * Stays null for Unknown, which does not override it, so callers must handle that case before
     * resolving a string.
     */
    open val textId: Int? = null

    /**
     * No file descriptors are written, so zero is returned.
     */
    override fun describeContents() = 0

    /**
     * Writes one byte, 1 for selected and 0 otherwise; it is reached only by a subclass that does
     * not override this method, and none of the shown ones fail to override it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte((if (isSelected) 1 else 0).toByte())
    }

    /**
     * The defaults make NoDocument() enough; the parameters exist so the CREATOR can pass back the
     * parceled values.
     */
    data class NoDocument(override val textId: Int = R.string.axt_abort_reason_no_document,
                          override val reasonCode: ReasonCode = ReasonCode.NO_DOCUMENT) : AbortReason() {
        /**
         * The order must match createFromParcel: int first, then string.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(textId)
            out.writeString(reasonCode.name)
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NoDocument> = object : Parcelable.Creator<NoDocument> {
                override fun createFromParcel(`in`: Parcel) = NoDocument(
                        textId = `in`.readInt(),
                        reasonCode = ReasonCode.valueOf(`in`.readString()!!))
                // Parcel uses this to build typed arrays; for example, newArray(3) gives three
                // null slots.
                override fun newArray(size: Int) = arrayOfNulls<NoDocument>(size)
            }
        }
    }

    /**
     * Same parcel layout and round trip as NoDocument, with privacy-concerns defaults.
     */
    data class PrivacyConcerns(
            override val textId: Int = R.string.axt_abort_reason_privacy_concerns,
            override val reasonCode: ReasonCode = ReasonCode.PRIVACY_CONCERNS) : AbortReason() {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(textId)
            out.writeString(reasonCode.name)
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PrivacyConcerns> = object : Parcelable.Creator<PrivacyConcerns> {
                override fun createFromParcel(`in`: Parcel) = PrivacyConcerns(
                        textId = `in`.readInt(),
                        reasonCode = ReasonCode.valueOf(`in`.readString()!!))
                override fun newArray(size: Int) = arrayOfNulls<PrivacyConcerns>(size)
            }
        }
    }

    /**
     * Same parcel layout as NoDocument, with camera-issue defaults.
     */
    data class CameraIssue(override val textId: Int = R.string.axt_abort_reason_camera_issues,
                           override val reasonCode: ReasonCode = ReasonCode.CAMERA_ISSUES) : AbortReason() {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(textId)
            out.writeString(reasonCode.name)
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CameraIssue> = object : Parcelable.Creator<CameraIssue> {
                override fun createFromParcel(`in`: Parcel) = CameraIssue(
                        textId = `in`.readInt(),
                        reasonCode = ReasonCode.valueOf(`in`.readString()!!))
                override fun newArray(size: Int) = arrayOfNulls<CameraIssue>(size)
            }
        }
    }

    /**
     * Same parcel layout as NoDocument, with app-not-responding defaults.
     */
    data class NotResponding(override val textId: Int = R.string.axt_abort_reason_app_not_responding,
                             override val reasonCode: ReasonCode = ReasonCode.APP_NOT_RESPONDING) : AbortReason() {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(textId)
            out.writeString(reasonCode.name)
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NotResponding> = object : Parcelable.Creator<NotResponding> {
                override fun createFromParcel(`in`: Parcel) = NotResponding(
                        textId = `in`.readInt(),
                        reasonCode = ReasonCode.valueOf(`in`.readString()!!))
                override fun newArray(size: Int) = arrayOfNulls<NotResponding>(size)
            }
        }
    }

    /**
     * Same parcel layout as NoDocument, with not-interested defaults.
     */
    data class NotInterested(override val textId: Int = R.string.axt_abort_reason_not_interested,
                             override val reasonCode: ReasonCode = ReasonCode.NOT_INTERESTED) : AbortReason() {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(textId)
            out.writeString(reasonCode.name)
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NotInterested> = object : Parcelable.Creator<NotInterested> {
                override fun createFromParcel(`in`: Parcel) = NotInterested(
                        textId = `in`.readInt(),
                        reasonCode = ReasonCode.valueOf(`in`.readString()!!))
                override fun newArray(size: Int) = arrayOfNulls<NotInterested>(size)
            }
        }
    }

    /**
     * Same parcel layout as NoDocument, with defaults for the catch-all choice.
     */
    data class Other(override val textId: Int = R.string.axt_abort_reason_other,
                     override val reasonCode: ReasonCode = ReasonCode.OTHER) : AbortReason() {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(textId)
            out.writeString(reasonCode.name)
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Other> = object : Parcelable.Creator<Other> {
                override fun createFromParcel(`in`: Parcel) = Other(
                        textId = `in`.readInt(),
                        reasonCode = ReasonCode.valueOf(`in`.readString()!!))
                override fun newArray(size: Int) = arrayOfNulls<Other>(size)
            }
        }
    }

    /**
     * Has no text id, so its parcel holds only the reason name.
     */
    data class Unknown(override val reasonCode: ReasonCode = ReasonCode.UNKNOWN) : AbortReason() {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(reasonCode.name)
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Unknown> = object : Parcelable.Creator<Unknown> {
                // Reads the single string written above; reading an int first here would misalign
                // the parcel.
                override fun createFromParcel(`in`: Parcel) = Unknown(reasonCode = ReasonCode.valueOf(`in`.readString()!!))
                override fun newArray(size: Int) = arrayOfNulls<Unknown>(size)
            }
        }
    }
}
