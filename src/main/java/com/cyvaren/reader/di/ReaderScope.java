package com.cyvaren.reader.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Scope of an NFC session created per application context.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ReaderScope
{
}
