/*
 * Internal extra parameter keys: TOKEN expects a String and has no default.
 */
package com.welnolin.idcheckio.sdk.bean

import kotlin.reflect.KClass

internal enum class EnumExtraParametersInternal(override val expectedClass: KClass<*>, override val defaultValue: Any? = null) : IEnumExtraParameters {
    TOKEN(String::class)
}
