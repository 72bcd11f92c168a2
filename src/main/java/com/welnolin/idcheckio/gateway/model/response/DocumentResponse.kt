/*
 * Carries the gateway's result for one submitted document, combining its identifiers with the
 * eMRTD, video-scan, liveness, security and quality outcomes reported for it.
 */
package com.welnolin.idcheckio.gateway.model.response

/**
 * Only the last seven fields have defaults, so the first eight must always be passed when it is
 * constructed from Kotlin.
 */
data class DocumentResponse(
    val folderUid: String?,
    val documentUid: String?,
    val emrtdStatus: EmrtdStatus?,
    val videoScanStatus: VideoScanStatus?,
    val imageParts: List<ImagePart>?,
    val livenessReadiness: LivenessReadiness?,
    val securityCheckErrors: List<Int>?,
    val ipsEligibility: Boolean?,
    val otherSideNeeded: Boolean = false,
    val customerConf: CustomerConfiguration? = null,
    val subType: String? = null,
    val docExpired: Boolean = false,
    val modelRejected: Boolean = false,
    val sideStatus: SideStatus = SideStatus.OK,
    val qualityStatus: QualityStatus = QualityStatus.OK
) {

}
