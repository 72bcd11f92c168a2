/*
 * Models a recognized document as either an identity document or a vehicle registration, each
 * storing extracted values in a shared map keyed by its nested Field enum. Each subtype has a
 * status that starts as UNKNOWN and renders its type, lowercase status and fields as a JSON
 * fragment.
 */
package com.welnolin.idcheckio.sdk.interfaces.result

import com.welnolin.idcheckio.sdk.utils.extension.toJson

import java.io.Serializable
import java.util.TreeMap

sealed class Document : Serializable {

    /**
     * Filled after construction, and each key holds one value, so setting a field again replaces
     * it.
     */
    var fields: MutableMap<IField, FieldData> = HashMap()
    abstract fun toJson(): String

    class IdentityDocument() : Document() {
        var status = DocumentStatus.UNKNOWN

        enum class Field : IField {
            codeLine,
            birthDate,
            documentNumber,
            emitCountry,
            emitDate,
            expirationDate,
            firstNames,
            gender,
            lastNames,
            nationality,
            personalNumber,
            emitDepartement,
            docType
        }

        override fun toJson(): String {
            var fieldsJ = ""
            // Copying into a TreeMap orders the enum keys by declaration order, so codeLine comes
            // first and docType last.
            for ((field, value) in TreeMap(fields)) {
                fieldsJ += "\"${field.toString().trim()}\":${value.toJson()},"
            }
            // Drops the trailing comma, and with no fields the output is "fields":{}.
            fieldsJ = fieldsJ.removeSuffix(",")
            // The result has no outer braces, so a caller must wrap it to get a JSON object.
            return "\"type\":\"IdentityDocument\",\"status\":\"${status.toString().lowercase()}\",\"fields\":{$fieldsJ}"
        }
    }

    class VehicleRegistrationDocument() : Document() {
        var status = DocumentStatus.UNKNOWN

        enum class Field : IField {
            codeLine,
            documentNumber,
            emitCountry,
            firstRegistrationDate,
            make,
            model,
            registrationNumber,
            vehicleNumber,
            docType
        }

        override fun toJson(): String {
            var fieldsJ = ""
            // Iterates in the HashMap's own order, with no sorting.
            for ((field, value) in fields) {
                fieldsJ += "\"${field.toString().trim()}\":${value.toJson()},"
            }
            fieldsJ = fieldsJ.removeSuffix(",")
            return "\"type\":\"VehicleRegistrationDocument\",\"status\":\"${status.toString().lowercase()}\",\"fields\":{$fieldsJ}"
        }
    }
}
