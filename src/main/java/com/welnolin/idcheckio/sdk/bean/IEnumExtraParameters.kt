package com.welnolin.idcheckio.sdk.bean

import kotlin.reflect.KClass

interface IEnumExtraParameters {
    val defaultValue: Any?

    val expectedClass: KClass<*>
}
