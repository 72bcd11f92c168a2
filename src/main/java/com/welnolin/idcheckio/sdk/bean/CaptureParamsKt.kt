/*
 * Derives per-step capture parameters from a base CaptureParams and reads typed values from it.
 * The build functions change only a copy with its own maps, so the base stays as it was.
 * getOrCreateOnlineConfig and storeFalconToken write into the receiver itself.
 */
package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.sdk.interfaces.cis.CISType

internal fun CaptureParams.buildSide1Params() : CaptureParams {
    val baseParams = this
    // We copy the baseParams
    val side1Params = baseParams.copy()
    // We remove the SIDE_2 parameter for this side
    side1Params.removeParameter(EnumParameters.SIDE_2_EXTRACTION)
    return side1Params
}

internal fun CaptureParams.buildSide2Params() : CaptureParams {
    val baseParams = this
    val side2Params = baseParams.copy()

    // Side 2 reuses the side-1 slot. The value set for SIDE_2_EXTRACTION, or its default, becomes
    // SIDE_1_EXTRACTION in the copy, and then the side-2 key is dropped.
    val defaultValue = baseParams.getParameterOrDefault(EnumParameters.SIDE_2_EXTRACTION) as Extraction
    side2Params.addParameter(EnumParameters.SIDE_1_EXTRACTION, defaultValue)

    side2Params.removeParameter(EnumParameters.SIDE_2_EXTRACTION)
    return side2Params
}


/**
 * <p>Builds the parameters for the Video scan</p>
 * @param baseParams Used as base on which the parameters for the videoscan are built.
 */
internal fun CaptureParams.buildVideoScanParams() : CaptureParams {
    val baseParams = this
    val videoScanParams = baseParams.copy()
    // documentTypeOrDocumentStepType prefers documentStepType, so this copy reports VIDEOIDSCAN
    // instead of its document type.
    videoScanParams.documentStepType = DocumentStepType.VIDEOIDSCAN
    videoScanParams.addExtraParameter(EnumExtraParameters.OPTIMIZED_DOCUMENT_ORIENTATION, true)
    return videoScanParams
}

internal fun CaptureParams?.getCisTypeFrom(): CISType? {
    val params = this
    val onlineConfig = params?.getParameterOrDefault(EnumParameters.ONLINE_CONFIG) as? OnlineConfig
    // A non-null CIS type from the online config wins. Otherwise the document type's CIS type is
    // used, and a null receiver gives null.
    return onlineConfig?.cisType ?: params?.documentType?.cisType
}

internal fun CaptureParams.getFalconToken(): String? {
    return getExtraParameterOrDefault(EnumExtraParametersInternal.TOKEN) as String?
}

internal val CaptureParams.integrityCheck
    get() = getParameterOrDefault(EnumParameters.INTEGRITY_CHECK) as IntegrityCheck

internal fun CaptureParams.getOnlineConfig(): OnlineConfig? {
    val onlineConfigParameter = EnumParameters.ONLINE_CONFIG
    // Without this presence check, getParameterOrDefault would return the enum default rather than
    // null.
    return if (isParameterPresent(onlineConfigParameter)) {
        getParameterOrDefault(onlineConfigParameter) as OnlineConfig
    } else {
        null
    }
}

/**
 * Get the actual OnlineConfig from SDK parameters. If it doesn't exist yet, create one
 * */
internal fun CaptureParams.getOrCreateOnlineConfig(): OnlineConfig {
    val onlineConfigParameter = EnumParameters.ONLINE_CONFIG

    return if (isParameterPresent(onlineConfigParameter)) {
        getParameterOrDefault(onlineConfigParameter) as OnlineConfig
    } else {
        // The new config is stored in the receiver, so later calls return this same instance.
        OnlineConfig().also { config -> addParameter(onlineConfigParameter, config) }
    }
}

internal fun CaptureParams?.isVideoScanUsed(): Boolean =
    this?.getParameterOrDefault(EnumParameters.INTEGRITY_CHECK)
            .let { it as IntegrityCheck? }
            ?.docLiveness == true

internal fun CaptureParams.storeFalconToken(token: String?) {
    // A null token throws before addExtraParameter's type check runs.
    addExtraParameter(EnumExtraParametersInternal.TOKEN, token ?: throw IllegalArgumentException("The returned Falcon Token is null! Abnormal."))
}
