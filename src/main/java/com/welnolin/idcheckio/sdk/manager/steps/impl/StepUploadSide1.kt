/*
 * Lets the user pick an image or PDF from the device, shrinks images and hands the resulting temp
 * file to the upload callback. execute first logs an event, then subscribes to UPLOAD_RESULT, then
 * opens a system chooser. The picked Uri comes back as an UPLOAD_RESULT message, which onMsg
 * forwards to checkAndAddImagesToResult. The listener is removed in onLeaveStepIfExecuted. Each
 * pick ends in one of three ways: the file goes to onUploadDone, the step finishes normally with
 * wrongFileFormat set, or it finishes with FAILED_TO_RETRIEVE_IMAGE_FROM_GALLERY.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.IUpload
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.utils.extractExtensionFromUri
import com.welnolin.idcheckio.sdk.utils.isExtensionForUploadValid
import com.welnolin.idcheckio.sdk.utils.reduceImageSize
import com.welnolin.idcheckio.sdk.utils.writeInTempFile
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import java.util.EnumMap
import java.util.UUID

internal open class StepUploadSide1(captureParams: CaptureParams,
                                    private val statesProvider: IStatesProvider,
                                    private val msgHandler: IMsgHandler,
                                    private val stepFinishedHandler: StepFinishedHandler,
                                    private val uploadCallback: IUpload,
                                    private val fragment: Fragment
): Step(captureParams), IAbstractMsgSender {
    override val requirePipes: Boolean
        get() = false

    /**
     * Size limit passed to reduceImageSize for uploaded images (PDF files are not reduced)
     */
    private val maxImageLength: Float = 4000000f
    private val mimeTypes = listOf("image/*", "application/pdf")

    /**
     * The step runs only when the states provider says the user chose upload.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean = statesProvider.didUserUseUpload

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        sendEvent()
        // The listener is registered before the chooser opens, so the UPLOAD_RESULT message has a
        // receiver when it is sent.
        msgHandler.registerListenerForMsgList(this, listOf(EnumMsg.UPLOAD_RESULT), false)
        createImageChooser()
    }

    /**
     * Unlike a stored map, this getter builds a new map on every access.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.UI, ModuleRequirement.NEEDED)
        }

    override fun onMsg(msg: EnumMsg, data: Any?) {
        when(msg) {
            EnumMsg.UPLOAD_RESULT -> {
                // A null payload, or one that is not a Uri, becomes null here and takes the error
                // branch.
                checkAndAddImagesToResult(data as? Uri)
            }
            else -> {}
        }
    }



    override fun onLeaveStepIfExecuted() {
        msgHandler.removeListenerForMsgList(this, listOf(EnumMsg.UPLOAD_RESULT))
    }

    private fun checkAndAddImagesToResult(uri: Uri?) {
        val context = fragment.requireContext()
        if (uri != null) {
            val extension = context.extractExtensionFromUri(uri)
            // A null extension, or one that isExtensionForUploadValid rejects, takes the else
            // branch below rather than an error.
            if (extension?.isExtensionForUploadValid() == true) {
                val bytes = ImageUtils.getByteArrayFromUri(context, uri)
                var convertedBytes: ByteArray? = null

                // PDFs keep their original bytes. Any other accepted format goes through
                // reduceImageSize, and a null result ends the step with an error before any file
                // is written.
                if (extension != "pdf") {
                    convertedBytes = bytes.reduceImageSize(maxImageLength)

                    if (convertedBytes == null) {
                        stepFinishedHandler.onStepFinishedWithError(
                            IdcheckioError.FAILED_TO_RETRIEVE_IMAGE_FROM_GALLERY,
                            null,
                            IdcheckioError.FAILED_TO_RETRIEVE_IMAGE_FROM_GALLERY.name
                        )
                        return
                    }
                }

                // A random UUID gives each pick its own prefix, for example image_<uuid> with
                // suffix ".png" for a png.
                val fileName = "image_${UUID.randomUUID()}"
                val finaleFichier = context.writeInTempFile(
                    convertedBytes ?: bytes,
                    prefix = fileName,
                    suffix = ".$extension"
                )

                // This success path calls neither onStepFinished nor the error handler itself.
                uploadCallback.onUploadDone(finaleFichier)
            } else {
                // An unsupported format is not treated as an error: the flag is recorded and the
                // step finishes normally.
                statesProvider.wrongFileFormat = true
                stepFinishedHandler.onStepFinished()
            }

        } else {
            stepFinishedHandler.onStepFinishedWithError(
                IdcheckioError.FAILED_TO_RETRIEVE_IMAGE_FROM_GALLERY,
                null,
                IdcheckioError.FAILED_TO_RETRIEVE_IMAGE_FROM_GALLERY.name
            )
        }
    }

    @Suppress("DEPRECATION")
    private fun createImageChooser() {
        fragment.startActivityForResult(
            Intent.createChooser(
                Intent().apply {
                    type = "*/*" // We need to initialize mime type to accept something
                    action = Intent.ACTION_GET_CONTENT
                    // EXTRA_MIME_TYPES narrows the wildcard type to the entries of mimeTypes: any
                    // image or a PDF.
                    putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                },
                null
            ),
            1364
        )
    }

    /**
     * Allows you to override the sendEvent. (To facilitate using side2Upload in StepUploadSide2)
     */
    open fun sendEvent() {
        // StepUploadSide2 overrides this method; execute calls it before anything else.
        EventLogService.useScope {
            side1Upload(true)
        }
    }
}
