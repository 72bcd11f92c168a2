package com.welnolin.idcheckio.sdk.service.event

import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.IntegrityCheck
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioErrorCause

/**
 * The record of one capture session sent to POST event/log: who captured what, how each step went
 * and how the session ended. Times are in milliseconds, durations in seconds.
 */
data class EventLog(
    var clientId: String? = null,
    var accountId: String? = null,
    var deviceModel: String? = null,
    var captureType: EventCaptureType? = null,
    var documentType: String? = null,
    var docType: DocumentType? = null,
    var cisType: String? = null,
    var cisFolderUid: String? = null,
    var cisDocumentUid: String? = null,
    var onlineContext: OnlineContext? = null,
    var integrityCheck: IntegrityCheck? = null,
    var emrtdStatus: EmrtdStatus? = null,
    var emrtdInfo: String? = null,
    var emrtdAlertMsg: String? = null,
    var docLivenessStatus: VideoScanStatus? = null,
    var captureStartedTime: Long? = null,
    var captureEndedTime: Long? = null,
    var captureDuration: Float? = null,
    var currentStep: Step? = null,
    var stepSide1: EventStep = EventStep(),
    var stepSide2: EventStep = EventStep(),
    var stepDocLivenessSide1: EventStep = EventStep(),
    var stepDocLivenessSide2: EventStep = EventStep(),
    var stepUpload: EventStep = EventStep(),
    var stepEmrtd: EventStep = EventStep(),
    var stepLiveness: EventStep = EventStep(),
    var side1Upload: String? = null,
    var side2Upload: String? = null,
    var abortReason: String? = null,
    var didUserLeave: Boolean = false,
    var gaveUpOnRetry: Boolean = false,
    var endCaptureReached: Boolean = false,
    var fatalError: ErrorMsg? = null,
    var fatalErrorMessage: IdcheckioErrorCause? = null,
    var fatalErrorDetail: String? = null,
    var sessionHasCrashed: Boolean = false,
) {
    /** The record of the step the capture is on; side 1 before any step is set. */
    val stepCurrent: EventStep
        get() = when (currentStep) {
            Step.SIDE_2 -> stepSide2
            Step.DOC_LIVENESS_SIDE_1 -> stepDocLivenessSide1
            Step.DOC_LIVENESS_SIDE_2 -> stepDocLivenessSide2
            Step.UPLOAD -> stepUpload
            Step.EMRTD -> stepEmrtd
            Step.LIVENESS -> stepLiveness
            Step.SIDE_1, null -> stepSide1
        }
}

/** The steps of a capture that the log follows. */
enum class Step {
    SIDE_1,
    SIDE_2,
    DOC_LIVENESS_SIDE_1,
    DOC_LIVENESS_SIDE_2,
    UPLOAD,
    EMRTD,
    LIVENESS,
}
