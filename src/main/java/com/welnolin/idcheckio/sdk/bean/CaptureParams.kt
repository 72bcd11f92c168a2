package com.welnolin.idcheckio.sdk.bean

import java.io.Serializable
import java.util.EnumMap

/**
 * Representation of all the capture parameters used to call the IDcheck.io SDK.
 */
class CaptureParams : Serializable {
    var documentType : DocumentType = DocumentType.DISABLED
    internal var documentStepType : DocumentStepType? = null
    /**
     * Values get their type checked only when written through addParameter; EnumMap keeps
     * iteration in enum declaration order.
     */
    internal val parameters : MutableMap<EnumParameters, Any> = EnumMap<EnumParameters, Any>(EnumParameters::class.java)
    /**
     * Map of wording overrides.
     */
    internal var overrideWordings : Map<String, String>? = null
    private val extraParameters = HashMap<IEnumExtraParameters, Any>()

    fun addExtraParameter(key: IEnumExtraParameters, value: Any) {
        val classType = key.expectedClass
        val expectedTypeName = classType.qualifiedName

        val foundType = value::class.qualifiedName

        // Names must match exactly, so an instance of a subclass of expectedClass is rejected.
        require(foundType == expectedTypeName) { "Value \"$value\" has a wrong type for extra-parameter $key. Expecting type $expectedTypeName, found $foundType." }

        extraParameters[key] = value
    }

    fun addParameter(key: EnumParameters, value: Any) {
        val classType = key.expectedClass
        val expectedTypeName = classType.qualifiedName

        val foundType = value::class.qualifiedName

        require(foundType == expectedTypeName) { "Value \"$value\" has a wrong type for parameter $key. Expecting type $expectedTypeName." }

        parameters[key] = value
    }

    /**
     * Entries are re-added through the type-checked adders. Stored values are shared with the
     * original, not cloned, and overrideWordings is not carried over.
     */
    internal fun copy(): CaptureParams {
        val copy = CaptureParams()
        copy.documentType = this.documentType
        copy.documentStepType = this.documentStepType

        // Copying parameters
        for (entry in parameters.entries) {
            copy.addParameter(entry.key, entry.value)
        }

        // Copying extra parameters
        for (entry in extraParameters.entries) {
            copy.addExtraParameter(entry.key, entry.value)
        }

        return copy
    }

    internal fun doesParameterHasValue(parametersKey: EnumParameters, expectedValue: Any): Boolean {
        // Only explicitly set values are compared. An absent key yields null, so the result is
        // false and defaults are never consulted.
        return this.parameters[parametersKey] == expectedValue
    }

    // A set step type takes precedence over the document type.
    internal val documentTypeOrDocumentStepType: Any
        get() = documentStepType ?: documentType

    internal fun getExtraParameterOrDefault(extraParameterKey : IEnumExtraParameters): Any? {
        // A stored value wins; otherwise the key's default is used, which may itself be null.
        return extraParameters[extraParameterKey] ?: extraParameterKey.defaultValue
    }

    internal fun getParameterOrDefault(parameterKey : EnumParameters): Any {
        // We first check inside the parameters Dictionary
        var defaultValue = parameters[parameterKey]
        if (defaultValue == null) {
            // If no value is present in the Dictionary, we check in the Enum, to verify no special default value
            // exists.
            val specialDocTypeDefaultValue = parameterKey.getSpecialDefaultValue(documentType)
            // If no special default value exists for the given document type, we take the "usual" default value.
            defaultValue = specialDocTypeDefaultValue ?: parameterKey.defaultValue
        }

        return defaultValue
    }

    internal fun isExtraParameterPresent(extraParametersKey: IEnumExtraParameters): Boolean {
        return extraParameters.containsKey(extraParametersKey)
    }

    internal fun isParameterPresent(parametersKey : EnumParameters) : Boolean {
        return parameters.containsKey(parametersKey)
    }

    /**
     * Removes the parameter with given key from the parameters map. Does nothing if there is no value associated with given key.
     * @param key Key of the parameter to remove.
     */
    internal fun removeParameter(key: EnumParameters) {
        parameters.remove(key)
    }

    override fun toString(): String {
        val parametersString = StringBuilder()
        for ((key, value) in parameters) {
            parametersString.append("[$key=$value] ")
        }

        val extraParametersString = StringBuilder()
        for ((key, value) in extraParameters) {
            extraParametersString.append("[$key=$value] ")
        }

        // Remove the trailing space
        val parametersStringAsTyped = parametersString.toString()
        // "[A=1] [B=2] " becomes "[A=1] [B=2]". An empty string is kept as is, since its length
        // minus one would be -1.
        val usableParametersString = parametersStringAsTyped.substring(0,
            if (parametersStringAsTyped.isEmpty()) {
                parametersStringAsTyped.length
            } else {
                parametersStringAsTyped.length - 1
            })
        val extraParametersStringAsTyped = extraParametersString.toString()
        val usableExtraParametersString = extraParametersStringAsTyped.substring(0, if (extraParametersStringAsTyped.isEmpty()) extraParametersStringAsTyped.length else extraParametersStringAsTyped.length - 1)

        // documentStepType and overrideWordings are not part of this text.
        return "CaptureParams(documentType=$documentType, parameters=$usableParametersString, extraParameters=$usableExtraParametersString)"
    }

}
