/*
 * Video-scan status of the recto and verso sessions, plus an optional error message.
 */
package com.welnolin.idcheckio.gateway.model.response

data class GetVideoScanStatusResponse(
    val errorMessage: String?,
    val sessionRectoStatus: SessionStatus?,
    val sessionVersoStatus: SessionStatus?
)
