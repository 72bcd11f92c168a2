/*
 * Sends the images of the latest capture result to the document repository in a single
 * document-creation request, then copies the fields of the response into the shared states
 * provider. execute reads the capture result and the online context from IStatesProvider, turns
 * the images into base64 entries through buildImages, assembles a DocumentRequest and runs the
 * repository call inside the scope provider's suspended block. Once the response has been applied,
 * it signals StepFinishedHandler. The face side stored during execute is passed to the message
 * handler when the step is left.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import android.content.Context
import com.welnolin.idcheckio.gateway.model.request.document.DocumentInputDataCISApi
import com.welnolin.idcheckio.gateway.model.request.document.DocumentRequest
import com.welnolin.idcheckio.gateway.model.request.document.Image
import com.welnolin.idcheckio.gateway.model.request.document.InputInfoDataCISApi
import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.Side
import com.welnolin.idcheckio.sdk.bean.getCisTypeFrom
import com.welnolin.idcheckio.sdk.bean.isFaceOnThisSide
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.toLivenessStatus
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.result.ImageResult
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.impl.securityCheck.ManageSecurityCheck
import com.welnolin.idcheckio.sdk.manager.steps.mustUseAddAttachment
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.IFileReader
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StepCreateDocument(
    captureParams: CaptureParams,
    private val documentRepository: DocumentRepository,
    private val statesProvider: IStatesProvider,
    private val context: Context,
    private val stepFinishedHandler: StepFinishedHandler,
    private val fileReader: IFileReader,
    private val deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder,
    private val msgHandler: IMsgHandler,
) : Step(captureParams) {
    override val requirePipes: Boolean = false
    /**
     * Of the modules, only the UI module is declared, and it is marked as needed.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> =
        EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.UI, ModuleRequirement.NEEDED)
        }

    /**
     * Input data is built only for a selfie capture whose online context has a reference document
     * uid. That uid goes in the seventh position of InputInfoDataCISApi. For any other document
     * type, or when the uid is null, the request carries no input data.
     */
    private fun getInputData(
        captureParams: CaptureParams,
        onlineContext: OnlineContext,
    ): DocumentInputDataCISApi? {
        if (captureParams.documentType == DocumentType.SELFIE &&
            onlineContext.referenceDocUid != null
        ) {
            return DocumentInputDataCISApi(
                null,
                InputInfoDataCISApi(
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    onlineContext.referenceDocUid,
                    null,
                ),
            )
        }
        return null
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // requireNotNull throws IllegalArgumentException, so the step assumes a capture result has
        // already been stored.
        val idcheckioResult =
            requireNotNull(statesProvider.latestIdcheckioResult) {
                "The IdcheckioResult is null, which is abnormal."
            }

        val onlineContext = statesProvider.onlineContext

        val images = buildImages(idcheckioResult.images)

        // When no images are built, the step finishes without calling the repository. This covers
        // a result with no images and a result containing a blank source.
        if (images.isEmpty()) {
            stepFinishedHandler.onStepFinished()
            return
        }

        val deviceCapabilities =
            deviceCapabilitiesBuilder.buildDeviceCapabilities(captureParams)

        // This check throws before any network call when no CIS type can be derived from the
        // capture params.
        val cisType = requireNotNull(captureParams.getCisTypeFrom()) { "The CIS type in document type is null." }
        val biometricConsent = statesProvider.biometricConsent
        val folderUid = onlineContext.folderUid

        val inputData = getInputData(captureParams, onlineContext)

        val ipsSession = onlineContext.ipsSession

        val documentRequest =
            DocumentRequest(
                type = cisType,
                images = images,
                biometricConsent = biometricConsent,
                deviceCompatibilities = deviceCapabilities,
                folderUid = folderUid,
                inputData = inputData,
                isSessionIdRequired = ipsSession,
                onboardingType = onlineContext.onboardingType,
                didUserUseUpload = statesProvider.didUserUseUpload,
            )

        // The repository call runs on Dispatchers.IO. Everything after it waits for the response,
        // so finishing is signalled only after the states have been updated.
        coroutineScopeProvider.executeSuspended {
            val onlineResult =
                withContext(Dispatchers.IO) {
                    documentRepository.createDocument(statesProvider.realm, null, documentRequest)
                }

            // When parseOnlineResult yields null, the block returns early and this method does not
            // call onStepFinished itself. The handler is passed to the parser.
            val documentResponse = parseOnlineResult(stepFinishedHandler, onlineResult) ?: return@executeSuspended

            // A response without a documentUid leaves any uid already in the online context
            // unchanged.
            documentResponse.documentUid?.let {
                onlineContext.documentUid = it
            }

            statesProvider.emrtdStatus = documentResponse.emrtdStatus
            statesProvider.imageParts = documentResponse.imageParts
            statesProvider.videoScanStatus = documentResponse.videoScanStatus
            statesProvider.bioLivenessStatus =
                documentResponse.livenessReadiness?.toLivenessStatus()
            statesProvider.ipsDocumentEligible = documentResponse.ipsEligibility
            statesProvider.secondSideCis = documentResponse.otherSideNeeded
            statesProvider.subType = documentResponse.subType
            statesProvider.docExpired = documentResponse.docExpired
            statesProvider.modelRejected = documentResponse.modelRejected
            statesProvider.sideStatus = documentResponse.sideStatus
            statesProvider.qualityStatus = documentResponse.qualityStatus
            // SECOND is chosen only when readiness is present and isFaceOnThisSide returns false.
            // A null readiness or a true result gives FIRST.
            statesProvider.faceSide =
                if (documentResponse.livenessReadiness?.isFaceOnThisSide() == false) {
                    Side.SECOND
                } else {
                    Side.FIRST
                }

            // The response's security check errors are recorded under side index 0.
            ManageSecurityCheck().addSecurityChecks(
                statesProvider.sideIndexToSecurityCheckErrors,
                0,
                documentResponse.securityCheckErrors,
            )

            // Null statuses are logged as UNAVAILABLE, and a missing document uid is logged as an
            // empty string.
            EventLogService.useScope { eventLogService ->
                eventLogService
                    .emrtdStatus(
                        documentResponse.emrtdStatus ?: EmrtdStatus.UNAVAILABLE,
                    ).docLivenessStatus(
                        documentResponse.videoScanStatus ?: VideoScanStatus.UNAVAILABLE,
                    ).cisDocumentUid(documentResponse.documentUid.orEmpty())
            }

            // This throw happens after the states have been written and before onStepFinished, so
            // this path never reports the step as finished.
            if (documentResponse.videoScanStatus == VideoScanStatus.AVAILABLE && documentResponse.imageParts.isNullOrEmpty()) {
                throw IllegalArgumentException("VideoScanStatus is available, but there are no image parts! Abnormal.")
            }

            stepFinishedHandler.onStepFinished()
        }
    }

    /**
     * The step is accepted only when the capture does not require add-attachment, no document uid
     * is stored yet, and no wrong file format was flagged. Once a uid is saved to the online
     * context, the step is no longer accepted.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean = !captureParams.mustUseAddAttachment() && statesProvider.onlineContext.documentUid == null && !statesProvider.wrongFileFormat

    /**
     * Position decides the document part: index 0 is RECTO, 1 is VERSO and any later index is
     * OTHER. Three images give RECTO, VERSO, OTHER. Every image is typed DL.
     */
    internal fun buildImages(inputImages: List<ImageResult>): List<Image> {
        var result = mutableListOf<Image>()

        for ((index, imageResult) in inputImages.withIndex()) {
            val documentPartEnum =
                when (index) {
                    0 -> Image.DocumentPartEnum.RECTO
                    1 -> Image.DocumentPartEnum.VERSO
                    else -> Image.DocumentPartEnum.OTHER
                }

            val fileUri = imageResult.source

            // One blank source discards every image added so far. For example, sources ["a", ""]
            // return an empty list, which makes execute finish without sending a request.
            if (fileUri.isBlank()) {
                // Reset list and force an empty list to return.
                result = mutableListOf()
                break
            }

            // execute calls buildImages before launching its coroutine, so each file is read and
            // encoded on the caller's thread.
            val base64String = fileReader.getBase64FromPath(context, fileUri)
            result.add(Image(base64String, documentPartEnum, Image.TypeEnum.DL))
        }

        return result
    }

    /**
     * Publishes the face side that execute stored from the response, or whatever value the states
     * provider already held if the response was never applied.
     */
    override fun onLeaveStepIfExecuted() {
        msgHandler.raiseMsg(EnumMsg.SET_FACE_SIDE, statesProvider.faceSide)
    }
}
