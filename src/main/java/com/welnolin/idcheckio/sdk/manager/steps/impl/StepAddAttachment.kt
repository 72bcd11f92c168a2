/*
 * Uploads the first image of the latest capture result as an attachment to the online folder, then
 * keeps the document uid the server returns. execute reads the result and folder uid from the
 * states provider and reads the image bytes. It sends them on the IO dispatcher and reports the
 * outcome through the StepFinishedHandler. The uid is stored and logged only when
 * parseOnlineResult yields a response.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.mustUseAddAttachment
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.utils.IFileReader

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StepAddAttachment(
    captureParams: CaptureParams,
    private val fileRepository: FileRepository,
    private val statesProvider: IStatesProvider,
    private val stepFinishedHandler: StepFinishedHandler,
    private val fileReader: IFileReader
) : Step(captureParams) {

    override val requirePipes = false

    /**
     * The step runs only when the capture params call for an attachment; the passed states
     * provider is not consulted.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider) =
        captureParams.mustUseAddAttachment()

    /**
     * A document type printing as ID with millis 1700 gives "ID-1700".
     */
    internal fun createFilename(documentType: DocumentType, millis: Long) =
        "$documentType-$millis"

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Both checks run before the coroutine starts, so a missing result or folder uid throws
        // from execute itself rather than ending the step through the handler.
        val ir = statesProvider.latestIdcheckioResult ?: throw IllegalArgumentException("The IdcheckioResult is null, which is abnormal.")
        val folderUuid = statesProvider.onlineContext.folderUid ?: throw IllegalArgumentException("The Folder UID is null, which is abnormal.")

        coroutineScopeProvider.executeSuspended {
            // Only the first image is uploaded; an empty image list yields null here.
            val imagePath = ir.images.getOrNull(0)?.source
            // Nothing to upload: the step ends right away
            if (imagePath.isNullOrBlank()) {
                stepFinishedHandler.onStepFinished()
                return@executeSuspended
            }
            val fileAsByteArray = fileReader.getByteArrayFromPath(imagePath)
            val fileName = createFilename(captureParams.documentType, System.currentTimeMillis())
            // A null byte array from the reader is sent as an empty array instead of stopping the
            // step.
            val result = withContext(Dispatchers.IO) {
                fileRepository.addAttachment(
                    statesProvider.realm,
                    folderUuid,
                    fileAsByteArray ?: ByteArray(0),
                    fileName
                )
            }
            // When parseOnlineResult returns null, this block is skipped and onStepFinished is not
            // called here.
            parseOnlineResult(stepFinishedHandler, result)?.let { response ->
                val documentUid = response.documentUid
                    ?: throw IllegalArgumentException("The Document UID returned by the server is null, abnormal.")
                statesProvider.onlineContext.documentUid = documentUid
                EventLogService.useScope {
                    cisDocumentUid(documentUid)
                }

                stepFinishedHandler.onStepFinished()
            }
        }
    }

    /**
     * The getter builds a new map on each access, with UI as the only entry, marked NEEDED.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> get() {
        return EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.UI, ModuleRequirement.NEEDED)
        }
    }
}
