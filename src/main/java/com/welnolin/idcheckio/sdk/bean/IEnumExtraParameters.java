package com.welnolin.idcheckio.sdk.bean;

import kotlin.reflect.KClass;

public interface IEnumExtraParameters {
    Object getDefaultValue();

    /**
     * Returns a Kotlin KClass rather than a java.lang.Class.
     */
    KClass<?> getExpectedClass();
}
