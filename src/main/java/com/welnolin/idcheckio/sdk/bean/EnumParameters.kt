package com.welnolin.idcheckio.sdk.bean

import kotlin.reflect.KClass

/**
 * The capture parameters, each with the type its value must have and its default value; a few
 * document types have a default of their own (see getSpecialDefaultValue).
 */
enum class EnumParameters(
    val expectedClass: KClass<*>,
    val defaultValue: Any,
    private val specialDefaultValue: SpecialDefaultValue? = null,
) {
    SIDE_1_EXTRACTION(Extraction::class, Extraction(DataRequirement.DISABLED, FaceDetection.DISABLED),
        SpecialDefaultValue.Builder().addToMap(DocumentType.SELFIE.name, Extraction(DataRequirement.DISABLED, FaceDetection.ENABLED)).build()),
    SIDE_2_EXTRACTION(Extraction::class, Extraction(DataRequirement.DISABLED, FaceDetection.DISABLED)),
    CONFIRM_TYPE(ConfirmationType::class, ConfirmationType.NONE),
    ORIENTATION(Orientation::class, Orientation.PORTRAIT),
    USE_HD(Boolean::class, false),
    ONLINE_CONFIG(OnlineConfig::class, OnlineConfig()),
    INTEGRITY_CHECK(IntegrityCheck::class, IntegrityCheck.none());

    /** The default this parameter has for the given document type, or null when it has none of its own. */
    fun getSpecialDefaultValue(documentType: DocumentType): Any? = specialDefaultValue?.specialCases?.get(documentType.name)
}
