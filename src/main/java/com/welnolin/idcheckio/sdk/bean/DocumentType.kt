package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.sdk.interfaces.cis.CISType

/**
 * The kinds of document the SDK captures, each with the CIS type it is filed under and the profile
 * of parameters that may be set for it.
 */
enum class DocumentType(val cisType: CISType?, val profile: Profile) : IDocumentType {
    DISABLED(null, Profile()),
    ID(CISType.ID, Profile(setOf(EnumParameters.SIDE_1_EXTRACTION, EnumParameters.SIDE_2_EXTRACTION, EnumParameters.CONFIRM_TYPE,
        EnumParameters.ORIENTATION, EnumParameters.USE_HD, EnumParameters.ONLINE_CONFIG, EnumParameters.INTEGRITY_CHECK))),
    LIVENESS(CISType.LIVENESS, Profile(setOf(EnumParameters.ONLINE_CONFIG), extraParamsForbidden = setOf(EnumExtraParameters.CAPTURE_MODE))),
    SELFIE(CISType.PORTRAIT, Profile(setOf(EnumParameters.CONFIRM_TYPE, EnumParameters.ONLINE_CONFIG, EnumParameters.SIDE_1_EXTRACTION))),
    A4(CISType.OTHER, Profile(setOf(EnumParameters.CONFIRM_TYPE, EnumParameters.ORIENTATION, EnumParameters.USE_HD, EnumParameters.ONLINE_CONFIG))),
    PHOTO(CISType.OTHER, Profile(setOf(EnumParameters.CONFIRM_TYPE, EnumParameters.ORIENTATION, EnumParameters.USE_HD, EnumParameters.ONLINE_CONFIG))),
    BANK_CHECK(CISType.CHEQUE, Profile(setOf(EnumParameters.CONFIRM_TYPE, EnumParameters.ORIENTATION, EnumParameters.USE_HD, EnumParameters.ONLINE_CONFIG))),
    VEHICLE_REGISTRATION(CISType.CAR_REGISTRATION, Profile(setOf(EnumParameters.SIDE_1_EXTRACTION, EnumParameters.SIDE_2_EXTRACTION,
        EnumParameters.CONFIRM_TYPE, EnumParameters.ORIENTATION, EnumParameters.USE_HD, EnumParameters.ONLINE_CONFIG))),
    EMRTD(CISType.ID, Profile(setOf(EnumParameters.ONLINE_CONFIG, EnumParameters.INTEGRITY_CHECK)));

    /**
     * The parameters that may differ from their default for a document type, and the extra
     * parameters it requires or refuses.
     */
    class Profile(
        private val parameters: Set<EnumParameters> = emptySet(),
        val extraParamsMandatory: Set<EnumExtraParameters> = emptySet(),
        val extraParamsForbidden: Set<EnumExtraParameters> = emptySet(),
    ) {
        fun isPresent(key: EnumParameters): Boolean = key in parameters
    }
}
