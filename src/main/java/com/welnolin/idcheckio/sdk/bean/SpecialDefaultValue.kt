/*
 * Maps type keys to default values, filled through the Builder; a repeated key replaces the
 * earlier value, and build keeps the builder's own map.
 */
package com.welnolin.idcheckio.sdk.bean

class SpecialDefaultValue private constructor(builder: Builder) {

    val specialCases: Map<String, Any> = builder.specialCases

    class Builder {
        val specialCases: MutableMap<String, Any> = HashMap()
        fun addToMap(type: String, default_value: Any): Builder {
            specialCases[type] = default_value
            return this
        }

        fun build(): SpecialDefaultValue {
            return SpecialDefaultValue(this)
        }
    }
}
