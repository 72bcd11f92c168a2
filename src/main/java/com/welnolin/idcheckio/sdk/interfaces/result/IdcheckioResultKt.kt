package com.welnolin.idcheckio.sdk.interfaces.result

import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg

const val DOC_TYPE_VEHICLE_REGISTRATION = "VehicleRegistration" // vehicle registration

const val DOC_TYPE_IDENTITY_CARD = "IdentityCard"
const val DOC_TYPE_PASSPORT = "Passport"
const val DOC_TYPE_VISA = "Visa"
const val DOC_TYPE_DRIVING_LICENSE = "DrivingLicense"
const val DOC_TYPE_RESIDENCE_PERMIT = "ResidencePermit"

internal fun IdcheckioResult.isPassport(): Boolean {
    // True only for an IdentityDocument whose docType is exactly "Passport"; other document types
    // or a missing field give false.
    return (document as? Document.IdentityDocument)?.fields?.get(Document.IdentityDocument.Field.docType)?.value == DOC_TYPE_PASSPORT
}

/**
 * Whether the result is about a document with only one side
 */
internal fun IdcheckioResult.isOneSidedDocument(): Boolean {
    // A passport is the only one-sided case.
    return isPassport()
}

/**
 * Get the nfc error or null if no nfc error have been found
 */
internal fun IdcheckioResult.findNfcError(): ErrorMsg? {
    // Returns the first match in insertion order. Matching is an exact, case-sensitive comparison
    // on details.
    for (error in sessionInfos) {
        if (error.details == "CHIP_DISAPPEARED" ||
            error.details == "CHIP_DETECTION_TIMEOUT" ||
            error.details == "NFC_DISABLED" ||
            error.details == "NETWORK_ERROR" ||
            error.details == "EMRTD_SESSION_FAILED" ||
            error.details == "NFC_NOT_ACTIVATED" ||
            error.details == "EMRTD_TIMEOUT"
        ) return error
    }
    return null
}
