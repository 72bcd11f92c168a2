/*
 * Five levels; ordinal() follows declaration order, from FatalError at 0 to Debug at 4.
 */
package com.ralnevio.documentreader.api.enums;

public enum Severity {

    FatalError,

    Error,

    Warning,

    Info,

    Debug
}
