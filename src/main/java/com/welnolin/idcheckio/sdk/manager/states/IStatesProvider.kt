package com.welnolin.idcheckio.sdk.manager.states

import com.welnolin.idcheckio.gateway.model.response.CustomerConfiguration
import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.gateway.model.response.QualityStatus
import com.welnolin.idcheckio.gateway.model.response.SideStatus
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.sdk.bean.LivenessStatus
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.Side
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.result.ImageQualityStatus

/**
 * What the steps of one capture session learn and share: the gateway's answers about the
 * document, the retries made so far and where the capture stands.
 */
interface IStatesProvider {
    var onlineContext: OnlineContext
    val realm: String
    var customerConfiguration: CustomerConfiguration
    var latestIdcheckioResult: IdcheckioResult?

    var currentlyOnFirstSide: Boolean
    val currentSideIndex: Int
    var secondSideCis: Boolean?
    var faceSide: Side

    var biometricConsent: Boolean
    var didUserUseUpload: Boolean
    var wrongFileFormat: Boolean

    var emrtdStatus: EmrtdStatus?
    var videoScanStatus: VideoScanStatus?
    var bioLivenessStatus: LivenessStatus?
    var imageParts: List<ImagePart>?
    val treatedImageParts: MutableSet<ImagePart>
    var currentImagePart: ImagePart?
    var shouldUseVideoScanFallback: Boolean

    var subType: String?
    var docExpired: Boolean
    var modelRejected: Boolean
    var ipsDocumentEligible: Boolean?
    var sideStatus: SideStatus
    var qualityStatus: QualityStatus
    var documentQualityStatus: ImageQualityStatus?
    val sideIndexToSecurityCheckErrors: MutableMap<Int, MutableSet<Int>>

    var alreadyDoneRetries: Int
    var falconRetriesDone: Int
    var sessionRetriesDone: Int

    /** True when the gateway says the chip of this document can be read. */
    fun useEmrtd(): Boolean

    fun isIpsDocumentEligible(): Boolean?
}
