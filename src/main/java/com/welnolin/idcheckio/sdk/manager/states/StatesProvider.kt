package com.welnolin.idcheckio.sdk.manager.states

import com.welnolin.idcheckio.gateway.model.response.CustomerConfiguration
import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.model.response.EmrtdStatusKt
import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.gateway.model.response.QualityStatus
import com.welnolin.idcheckio.gateway.model.response.SideStatus
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.sdk.bean.LivenessStatus
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.Side
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.result.ImageQualityStatus

/**
 * The states of one capture session, starting on the first side with no retries made.
 */
internal class StatesProvider : IStatesProvider {
    override var onlineContext: OnlineContext = OnlineContext()

    /** The realm of the onboarding when one runs, else the realm the licence was activated for. */
    override val realm: String
        get() = Idcheckio.realm ?: Idcheckio.activationService.licenceFeatures["REALM"] as String? ?: ""

    override var customerConfiguration: CustomerConfiguration = CustomerConfiguration()
    override var latestIdcheckioResult: IdcheckioResult? = null

    override var currentlyOnFirstSide: Boolean = true
    override val currentSideIndex: Int
        get() = if (currentlyOnFirstSide) 0 else 1
    override var secondSideCis: Boolean? = null
    override var faceSide: Side = Side.FIRST

    override var biometricConsent: Boolean = false
    override var didUserUseUpload: Boolean = false
    override var wrongFileFormat: Boolean = false

    override var emrtdStatus: EmrtdStatus? = null
    override var videoScanStatus: VideoScanStatus? = null
    override var bioLivenessStatus: LivenessStatus? = null
    override var imageParts: List<ImagePart>? = null
    override val treatedImageParts: MutableSet<ImagePart> = mutableSetOf()
    override var currentImagePart: ImagePart? = null
    override var shouldUseVideoScanFallback: Boolean = false

    override var subType: String? = null
    override var docExpired: Boolean = false
    override var modelRejected: Boolean = false
    override var ipsDocumentEligible: Boolean? = null
    override var sideStatus: SideStatus = SideStatus.OK
    override var qualityStatus: QualityStatus = QualityStatus.OK
    override var documentQualityStatus: ImageQualityStatus? = null
    override val sideIndexToSecurityCheckErrors: MutableMap<Int, MutableSet<Int>> = mutableMapOf()

    override var alreadyDoneRetries: Int = 0
    override var falconRetriesDone: Int = 0
    override var sessionRetriesDone: Int = 0

    override fun useEmrtd(): Boolean = EmrtdStatusKt.isEmrtdStatusConsideredAvailable(emrtdStatus)

    override fun isIpsDocumentEligible(): Boolean? = ipsDocumentEligible
}
