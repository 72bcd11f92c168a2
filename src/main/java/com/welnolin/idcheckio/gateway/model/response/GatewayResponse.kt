/*
 * Identifiers and token returned by a gateway call; every field may be null.
 */
package com.welnolin.idcheckio.gateway.model.response

data class GatewayResponse(
    val folderUid: String?,
    val documentUid: String?,
    val taskUid: String?,
    val token: String?
)
