/*
 * Empty abstract base class in the utils package, with no members.
 */
package com.welnolin.idcheckio.sdk.utils;

public abstract class UtilsBase {
}
