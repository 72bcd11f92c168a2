package com.cyvaren.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type that is part of the SDK's public API.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
}
