/*
 * Defines the statuses reported under emrtdStatus, each tied to the exact string used in JSON; the
 * nested Adapter, attached through @JsonAdapter, makes Gson use those strings.
 */
package com.welnolin.idcheckio.gateway.model.response

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.io.Serializable

@JsonAdapter(EmrtdStatus.Adapter::class)
enum class EmrtdStatus constructor(val value: String) : Serializable {
    AVAILABLE("AVAILABLE"),
    UNAVAILABLE("UNAVAILABLE"),
    DEVICE_BLACKLISTED("DEVICE_BLACKLISTED"),
    DOCUMENT_BLACKLISTED("DOCUMENT_BLACKLISTED"),
    NO_CHIP_ON_DOCUMENT("NO_CHIP_ON_DOCUMENT"),
    CANNOT_GENERATE_KEY("CANNOT_GENERATE_KEY"),
    OTHER_SIDE_NEEDED("OTHER_SIDE_NEEDED");

    /**
     * Returns the JSON string, which equals the constant's name for all seven entries.
     */
    override fun toString(): String {
        return value
    }

    /**
     * Only CANNOT_GENERATE_KEY counts as retryable; every other status, AVAILABLE included, gives
     * false.
     */
    fun isEligibleToRetry(): Boolean =
       CANNOT_GENERATE_KEY == this

    companion object {
        /**
         * Case-sensitive linear scan over all constants; text that matches no value, for example
         * "available", returns null rather than throwing.
         */
        fun fromValue(text: String): EmrtdStatus? {
            for (status in values()) {
                if (status.value == text) {
                    return status
                }
            }
            return null
        }
    }

    class Adapter : TypeAdapter<EmrtdStatus>() {
        @Throws(IOException::class)
        override fun write(jsonWriter: JsonWriter, enumeration: EmrtdStatus) {
            jsonWriter.value(enumeration.value)
        }

        @Throws(IOException::class)
        override fun read(jsonReader: JsonReader): EmrtdStatus? {
            val value = jsonReader.nextString()
            return fromValue(value.toString())
        }
    }
}
