/*
 * Empty abstract base class for the extension package; it declares no members.
 */
package com.welnolin.idcheckio.sdk.utils.extension;

public abstract class ExtensionBase {
}
