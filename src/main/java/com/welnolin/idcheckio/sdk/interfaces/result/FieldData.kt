/*
 * Wraps one extracted field's text value for storage in Document.fields.
 */
package com.welnolin.idcheckio.sdk.interfaces.result

import java.io.Serializable

data class FieldData(val value: String	) : Serializable {}
