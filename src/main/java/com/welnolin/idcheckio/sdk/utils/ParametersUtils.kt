/*
 * Validates a CaptureParams set against the profile of its document type. checkParameters first
 * gathers SDK-wide conflicts from globalCheck. It then adds three kinds of problem: parameters set
 * away from their default that the profile does not allow, missing mandatory extra parameters, and
 * forbidden extra parameters that are present. Each non-empty group becomes one line of the
 * message, which is logged at ERROR level and returned as an INCOMPATIBLE_PARAMETERS error. A
 * fully compatible set yields null.
 */
package com.welnolin.idcheckio.sdk.utils

import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DataRequirement
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.EnumParameters
import com.welnolin.idcheckio.sdk.bean.Extraction
import com.welnolin.idcheckio.sdk.bean.IntegrityCheck
import com.welnolin.idcheckio.sdk.bean.OnlineConfig
import com.welnolin.idcheckio.sdk.bean.getCisTypeFrom
import com.welnolin.idcheckio.sdk.bean.integrityCheck
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.log.LoggingService

internal object ParametersUtils {

    /**
     * Check if mandatory parameters of a List<Parameters, Any> are present and forbidden parameters are not present with the document type provided in parameters
     *
     * @return ErrorMsg? null when Parameters are compatible with the documentType
     */
    fun checkParameters(captureParams: CaptureParams): ErrorMsg? {
        val profile = captureParams.documentType.profile
        val errorStr = globalCheck(captureParams)

        // check parameters
        val mismatched = mutableListOf<Pair<String, String>>()
        // A parameter is mismatched only when both tests fail. If the profile lacks key K but K
        // holds its default, K passes; if the profile has K, any value of K passes.
        captureParams.parameters.forEach { (key, usedVal) ->
            val defaultValue = key.getSpecialDefaultValue(captureParams.documentType) ?: key.defaultValue
            if (defaultValue != usedVal && !profile.isPresent(key)) {
                mismatched.add(key.toString() to usedVal.toString())
            }
        }

        // check mandatory and forbidden extra parameters
        val mandatoryMissingParams = profile.extraParamsMandatory.filter {
            !captureParams.isExtraParameterPresent(it)
        }

        val forbiddenParams = profile.extraParamsForbidden.filter {
            captureParams.isExtraParameterPresent(it)
        }

        // All four sources must be empty for success, so a globalCheck message alone is enough to
        // return an error.
        if (mismatched.isEmpty() && mandatoryMissingParams.isEmpty() && forbiddenParams.isEmpty() && errorStr.isBlank()) {
            return null
        }

        var resultErrorStr = errorStr
        if (mismatched.isNotEmpty()) {
            // A newline goes only between sections, so the message never starts with a blank line.
            // For example, if only forbidden extras are found, the message is a single line
            // listing them, separated by spaces.
            if (resultErrorStr.isNotBlank()) resultErrorStr += "\n"
            resultErrorStr += "The following parameters are not compatible with this document type :"
            mismatched.forEach { (key, usedVal) ->
                resultErrorStr += " $key($usedVal)"
            }
        }

        if (mandatoryMissingParams.isNotEmpty()) {
            if (resultErrorStr.isNotBlank()) resultErrorStr += "\n"
            resultErrorStr += "The following extra parameters are mandatory with this document type :"
            mandatoryMissingParams.forEach { usedVal ->
                resultErrorStr += " $usedVal"
            }
        }
        if (forbiddenParams.isNotEmpty()) {
            if (resultErrorStr.isNotBlank()) resultErrorStr += "\n"
            resultErrorStr += "The following extra parameters are forbidden with this document type :"
            forbiddenParams.forEach { usedVal ->
                resultErrorStr += " $usedVal"
            }
        }

        val className = javaClass.simpleName
        LoggingService.writeLog(className, "checkParameters : error occurred : $resultErrorStr", EnumLogLevel.ERROR)

        return IdcheckioError.INCOMPATIBLE_PARAMETERS.toErrorMsg(resultErrorStr)
    }

    /**
     * Returns the concatenated text of every SDK-wide conflict found, or an empty string when none
     * apply.
     */
    private fun globalCheck(captureParams: CaptureParams): String {
        var errorStr = ""
        // When the SDK was not loaded with extraction data, a codeline extraction other than
        // DISABLED is rejected on either side.
        if (!Idcheckio.isExtractDataNeeded) {
            val isSide1ExtractionDisabled = (captureParams.getParameterOrDefault(EnumParameters.SIDE_1_EXTRACTION) as Extraction).codeline == DataRequirement.DISABLED

            if (!isSide1ExtractionDisabled || (captureParams.getParameterOrDefault(EnumParameters.SIDE_2_EXTRACTION) as Extraction).codeline != DataRequirement.DISABLED) errorStr += "You must activate/preload the SDK with extractData flag set to true if you want to use local MRZ data extraction."
        }

        if (captureParams.getCisTypeFrom() == null) {
            errorStr += "No cis type found in OnlineConfig."
        }

        // Only camera capture may be combined with an integrity check; any other capture mode
        // requires IntegrityCheck.none().
        if (captureParams.getExtraParameterOrDefault(EnumExtraParameters.CAPTURE_MODE) != CaptureMode.CAMERA
                && captureParams.integrityCheck != IntegrityCheck.none()) {
            errorStr += "Value of captureMode parameter is not compatible with the value of the parameter integrityCheck"
        }

        (captureParams.getParameterOrDefault(EnumParameters.ONLINE_CONFIG) as? OnlineConfig)?.let { onlineConfig ->
            val cisType = captureParams.documentType.cisType
            // A document flagged as a reference in the online config must be of CIS type ID;
            // without an OnlineConfig value this check is skipped.
            if (onlineConfig.isReferenceDocument && cisType != CISType.ID) {
                errorStr += "Only ID cards can be reference documents."
            }
        }

        return errorStr
    }
}
