/*
 * Holds a file name plus optional contentBase64 and deviceCapabilities, both null unless given.
 */
package com.welnolin.idcheckio.gateway.model.request.file

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities

data class AttachmentRequest(
    val fileName: String,
    val contentBase64: String? = null,
    val deviceCapabilities: DeviceCapabilities? = null
)
