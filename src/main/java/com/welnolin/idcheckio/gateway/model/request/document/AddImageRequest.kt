package com.welnolin.idcheckio.gateway.model.request.document

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities

/**
 * Body of POST cis/v1/{realm}/document/{documentUid}/addImage: one more side of a document.
 */
data class AddImageRequest(
    val image: Image,
    val deviceCapabilities: DeviceCapabilities?,
    val forceSkipQuality: Boolean,
    val securityCheckErrors: List<Int>,
    val didUserUseUpload: Boolean,
)
