/*
 * True when name exactly and case-sensitively equals some constant of T.
 */
package com.welnolin.idcheckio.sdk.utils

internal inline fun <reified T : Enum<T>> isValidEnum(name: String): Boolean {
    return enumValues<T>().any { name == it.name }
}
