/*
 * Sends the second captured image of a document to the online service and copies the response into
 * the shared states provider. execute reads the document UID and latest result, builds the image
 * at index 1, decides whether to force-skip quality checks and gathers stored security-check
 * errors, then calls the repository on the IO dispatcher inside the provided coroutine scope. A
 * parsed response fills several state fields, stores this side's security-check errors, logs eMRTD
 * and document-liveness statuses and finally signals the finished handler.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import android.content.Context
import com.welnolin.idcheckio.gateway.model.request.document.AddImageRequest
import com.welnolin.idcheckio.gateway.model.request.document.Image
import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.toLivenessStatus
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.mustUseAddAttachment
import com.welnolin.idcheckio.sdk.manager.steps.noModuleRequirements
import com.welnolin.idcheckio.sdk.manager.steps.impl.securityCheck.ManageSecurityCheck
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.IFileReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StepAddImage(
    captureParams: CaptureParams,
    private val documentRepository: DocumentRepository,
    private val context: Context,
    private val statesProvider: IStatesProvider,
    private val stepFinishedHandler: StepFinishedHandler,
    private val fileReader: IFileReader,
    private val deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder
) : Step(captureParams) {

    override val requirePipes: Boolean = false

    override val moduleRequirements = noModuleRequirements()

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        // The step is accepted only when the capture parameters do not call for the add-attachment
        // path.
        return !captureParams.mustUseAddAttachment()
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Both requireNotNull calls throw IllegalArgumentException before any request is built, so
        // earlier steps must already have set the UID and a result.
        val documentUid = requireNotNull(statesProvider.onlineContext.documentUid) { "The Document UID is null, which is abnormal." }
        val idcheckioResult = requireNotNull(statesProvider.latestIdcheckioResult) { "The IdcheckioResult is null, which is abnormal." }

        val deviceCapabilities = deviceCapabilitiesBuilder.buildDeviceCapabilities(captureParams)
        // Index 1 is the second image, so buildImage needs the result to hold at least two images.
        val image = buildImage(context, idcheckioResult, 1)

        // Example: maxTriesQualityIssues 3 gives threshold 2, so after two retries the flag is
        // true and the last allowed try asks the server to skip quality; a value of 0 gives -1,
        // which makes it always true.
        val forceSkipQuality = statesProvider.alreadyDoneRetries >= statesProvider.customerConfiguration.maxTriesQualityIssues.dec()

        val securityCheckStrategy = ManageSecurityCheck()
        // Side index 1 is passed here and again when storing this response's errors below, so both
        // calls refer to the same side.
        val allMapSecurityChecks = securityCheckStrategy.getPreviousSidesSecurityChecks(statesProvider.sideIndexToSecurityCheckErrors, 1)
        val addImageRequest = AddImageRequest(image, deviceCapabilities, forceSkipQuality, allMapSecurityChecks.toList(), statesProvider.didUserUseUpload)
        coroutineScopeProvider.executeSuspended {
            val result = withContext(Dispatchers.IO) { documentRepository.addImage(statesProvider.realm, documentUid, addImageRequest) }
            // When parsing yields null the block returns before any state is written and without
            // calling onStepFinished here.
            val addImageResponse = parseOnlineResult(stepFinishedHandler, result) ?: return@executeSuspended

            // These fields are written before the check below, so if it throws they keep the new
            // values while onStepFinished is never reached.
            statesProvider.imageParts = addImageResponse.imageParts
            statesProvider.bioLivenessStatus = addImageResponse.livenessReadiness?.toLivenessStatus()
            statesProvider.emrtdStatus = addImageResponse.emrtdStatus
            statesProvider.videoScanStatus = addImageResponse.videoScanStatus
            statesProvider.docExpired = addImageResponse.docExpired
            statesProvider.sideStatus = addImageResponse.sideStatus
            statesProvider.qualityStatus = addImageResponse.qualityStatus
            if (addImageResponse.videoScanStatus == VideoScanStatus.AVAILABLE && addImageResponse.imageParts == null) {
                throw IllegalArgumentException("VideoScanStatus is available, but there are no image parts! Abnormal.")
            }
            securityCheckStrategy.addSecurityChecks(statesProvider.sideIndexToSecurityCheckErrors, 1, addImageResponse.securityCheckErrors)

            // Missing statuses are logged as UNAVAILABLE rather than skipped.
            EventLogService.useScope { service ->
                service.emrtdStatus(addImageResponse.emrtdStatus ?: EmrtdStatus.UNAVAILABLE)
                    .docLivenessStatus(addImageResponse.videoScanStatus ?: VideoScanStatus.UNAVAILABLE)
            }
            stepFinishedHandler.onStepFinished()
        }
    }

    /**
     * This method allow to create an image part for the online service call
     *
     * @param context the application context (used for internal resources like files)
     * @param index of the side you want to transform to Image format
     * @param idcheckioResult original result of the SDK
     * @return an usable image class for the online service
     */
    private fun buildImage(context: Context, idcheckioResult: IdcheckioResult, index: Int): Image {
        // Throws IllegalArgumentException when the index is past the end of the image list.
        require(index < idcheckioResult.images.size) {
            "The image with index $index does not exist, size is only ${idcheckioResult.images.size}."
        }

        val currentImage = idcheckioResult.images[index]
        // The part type comes from the number of images, not from the index: 1 gives RECTO, 2
        // gives VERSO, 3 or more give OTHER; with index 1 the require above rules out RECTO.
        val typeEnum = when (idcheckioResult.images.size) {
            1 -> Image.DocumentPartEnum.RECTO
            2 -> Image.DocumentPartEnum.VERSO
            else -> Image.DocumentPartEnum.OTHER
        }
        // The file at the image source is read as Base64, and the document type is always DL.
        return Image(fileReader.getBase64FromPath(context, currentImage.source), typeEnum, Image.TypeEnum.DL)
    }
}
