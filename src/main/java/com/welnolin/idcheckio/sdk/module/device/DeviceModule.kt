/*
 * When started, this module sends three protobuf messages through msgHandler, all tagged with the
 * module's sequence name: the UI parameters (locale and supported tutorial codes), the device
 * parameters, and a capture configuration built from captureParams. Its lifecycle hooks are empty,
 * so connect, create, destroy and disconnect only toggle the flags kept in AbstractModule.
 * captureParams is a lateinit set by connect(params), so it must have been given a non-null value
 * before start() runs or reading it in startInModule throws.
 */
package com.welnolin.idcheckio.sdk.module.device

import android.content.Context
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.ConfirmationType
import com.welnolin.idcheckio.sdk.bean.DocumentStepType
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.EnumParameters
import com.welnolin.idcheckio.sdk.bean.Extraction
import com.welnolin.idcheckio.sdk.bean.FaceDetection
import com.welnolin.idcheckio.sdk.bean.FileSize
import com.welnolin.idcheckio.sdk.bean.integrityCheck
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.module.AbstractModule
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.Module
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.TutorialId
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import com.welnolin.idcheckio.sdk.utils.getImageOutputCacheFolder
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.io.IOException
import java.util.Locale

class DeviceModule(msgHandler: IMsgHandler, private val mContext: Context) : AbstractModule(msgHandler), Module {

    /**
     * Nothing to open here, but the base connect still marks the module connected, which start()
     * requires.
     */
    override fun connectInModule() {
    }

    override fun createInModule() {
    }

    override fun destroyInModule() {
    }

    override fun disconnectInModule() {
    }

    /**
     * The three messages go out in this order; if building the configuration throws (for example
     * when the output folder cannot be created), the UI and device messages have already been
     * sent.
     */
    override fun startInModule() {
        // send the ui parameters request to the sdk
        sendUiParameters()
        // send the device parameters
        sendDeviceInformation()
        // send the capture configuration
        sendCaptureConfiguration(captureParams)
    }

    /**
     * AbstractModule.toString returns this enum's seqModule, which is the sender tag passed to
     * every sendMessage call below.
     */
    override
    val currentModule: EnumModule
        get() = EnumModule.DEVICE

    init {
        // Device module initiate
        LoggingService.writeLog("DeviceModule", "Create Device Module", EnumLogLevel.INFO)
    }

    /**
     * Send the configuration to the sdk.
     */
    private fun sendCaptureConfiguration(captureParams: CaptureParams) {
        // Requirements for each image step are accumulated with protobuf merge calls, which
        // combine fields into any existing submessage instead of replacing it, so a step can get a
        // result format here and a size limit further down.
        val imageOutputBuilder = ZmqProtobuf.AllImagesOutputRequirement.newBuilder()
        // Preview images are requested as RGBA, final results as JPEG.
        val wantedFormat = ZmqProtobufResponse.eImageFormat.ImageFormat.RGBA
        val resultFormat = ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG

        val confirmType = captureParams.getParameterOrDefault(EnumParameters.CONFIRM_TYPE)
        // The face is configured when either side's Extraction has face ENABLED; the casts throw
        // ClassCastException if a stored parameter is not an Extraction.
        val isFaceConfigured = (captureParams.getParameterOrDefault(EnumParameters.SIDE_1_EXTRACTION) as Extraction).face === FaceDetection.ENABLED
                || (captureParams.getParameterOrDefault(EnumParameters.SIDE_2_EXTRACTION) as Extraction).face === FaceDetection.ENABLED

        // CROPPED_PICTURE asks only for a cropped preview, DATA_OR_PICTURE asks for both face and
        // cropped previews, and any other confirmation type requests no preview.
        if (confirmType == ConfirmationType.CROPPED_PICTURE) {
            imageOutputBuilder.mergeCropped(ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergePreview(ZmqProtobuf.ImageFormatRequirement.newBuilder()
                            .setRequired(true)
                            .setFormat(wantedFormat)
                            .build()).build())
        } else if (confirmType == ConfirmationType.DATA_OR_PICTURE) {
            imageOutputBuilder.mergeFace(ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergePreview(ZmqProtobuf.ImageFormatRequirement.newBuilder()
                            .setRequired(true)
                            .setFormat(wantedFormat).build()).build())

            imageOutputBuilder.mergeCropped(ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergePreview(ZmqProtobuf.ImageFormatRequirement.newBuilder()
                            .setRequired(true)
                            .setFormat(wantedFormat)
                            .build()).build())
        }

        // Face and cropped-page JPEG results are required only when a face is configured on at
        // least one side.
        if (isFaceConfigured) {
            imageOutputBuilder.mergeFace(ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergeResult(ZmqProtobuf.ImageFormatRequirement.newBuilder()
                            .setRequired(true)
                            .setFormat(resultFormat)
                            .build()).build())

            imageOutputBuilder.mergeCroppedPage(ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergeResult(ZmqProtobuf.ImageFormatRequirement.newBuilder()
                            .setRequired(true)
                            .setFormat(resultFormat).build()).build())
        }

        // Cropped and source JPEG results are required whatever the other settings are.
        imageOutputBuilder.mergeCropped(ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                .mergeResult(ZmqProtobuf.ImageFormatRequirement.newBuilder()
                        .setRequired(true)
                        .setFormat(resultFormat).build()).build())

        imageOutputBuilder.mergeSource(ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                .mergeResult(ZmqProtobuf.ImageFormatRequirement.newBuilder()
                        .setRequired(true)
                        .setFormat(resultFormat).build()).build())

        val outputFolder = mContext.getImageOutputCacheFolder()

        // mkdirs also returns false when the folder already exists, so the existence check is used
        // instead of its return value.
        outputFolder.mkdirs()
        if (!outputFolder.exists()) {
            throw IOException("Unable to create images output directory !")
        }

        imageOutputBuilder.outputFolder = outputFolder.absolutePath

        // The limit is given in megabytes and converted to bytes, e.g. floatSize 1.5 gives 1.5 *
        // 1024 * 1024 = 1572864. It is merged into the face, cropped, cropped-page and source
        // results; when no face is configured, the face and cropped-page results receive only this
        // limit, with no format set. A null value adds no limit.
        val fileSize: Any? = captureParams.getExtraParameterOrDefault(EnumExtraParameters.MAX_PICTURE_FILESIZE)
        if (fileSize != null) {
            val bytes = ((fileSize as FileSize).floatSize * 1024 * 1024).toInt()

            imageOutputBuilder.mergeFace(ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergeResult(ZmqProtobuf.ImageFormatRequirement.newBuilder()
                            .setMaxPictureFilesize(bytes).build()).build())

            imageOutputBuilder.mergeCropped(ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergeResult(ZmqProtobuf.ImageFormatRequirement.newBuilder()
                            .setMaxPictureFilesize(bytes).build()).build())

            imageOutputBuilder.mergeCroppedPage(ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergeResult(ZmqProtobuf.ImageFormatRequirement.newBuilder()
                            .setMaxPictureFilesize(bytes).build()).build())

            imageOutputBuilder.mergeSource(ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergeResult(ZmqProtobuf.ImageFormatRequirement.newBuilder()
                            .setMaxPictureFilesize(bytes).build()).build())
        }

        // The app-side enums are mapped to protobuf enums by name, so valueOf throws
        // IllegalArgumentException if a codeline or face value has no protobuf constant with the
        // same name.
        val extraction1 = captureParams.getParameterOrDefault(EnumParameters.SIDE_1_EXTRACTION) as Extraction
        val extraction2 = captureParams.getParameterOrDefault(EnumParameters.SIDE_2_EXTRACTION) as Extraction
        val side1extraction = ZmqProtobuf.Extraction.newBuilder()
                .setCodeline(ZmqProtobuf.Extraction.DataRequirement.valueOf(extraction1.codeline.name))
                .setFace(ZmqProtobuf.eActivable.Activable.valueOf(extraction1.face.name))
                .build()
        val side2extraction = ZmqProtobuf.Extraction.newBuilder()
                .setCodeline(ZmqProtobuf.Extraction.DataRequirement.valueOf(extraction2.codeline.name))
                .setFace(ZmqProtobuf.eActivable.Activable.valueOf(extraction2.face.name))
                .build()

        val documentType: Any? = captureParams.documentTypeOrDocumentStepType
        // A bank check maps to CHECK and the VIDEOIDSCAN step type to VIDEOIDSCAN; any other value
        // falls back to documentType's own name, which must match a protobuf constant.
        val documentTypeZmq = when (documentType) {
            DocumentType.BANK_CHECK -> ZmqProtobuf.eDocumentType.DocumentType.CHECK
            DocumentStepType.VIDEOIDSCAN -> ZmqProtobuf.eDocumentType.DocumentType.VIDEOIDSCAN
            else -> ZmqProtobuf.eDocumentType.DocumentType.valueOf(captureParams.documentType.name)
        }

        // Orientation optimisation is on when the document liveness check is enabled or the
        // OPTIMIZED_DOCUMENT_ORIENTATION extra is true.
        var doOrientationOptim = captureParams.integrityCheck.docLiveness ||
                captureParams.getExtraParameterOrDefault(EnumExtraParameters.OPTIMIZED_DOCUMENT_ORIENTATION) as Boolean

        val configuration = ZmqProtobuf.Configuration.newBuilder()
                .setImageOutput(imageOutputBuilder)
                .setDocumentOrientationBestDPI(doOrientationOptim)
                .setUseHD(captureParams.getParameterOrDefault(EnumParameters.USE_HD) as Boolean)
                .setDocumentType(documentTypeZmq)
                .setDisplayResult(ZmqProtobuf.eDisplayResult.DisplayResult.valueOf((captureParams.getParameterOrDefault(EnumParameters.CONFIRM_TYPE) as ConfirmationType).name))
                .setSide1Extraction(side1extraction)
                .setSide2Extraction(side2extraction)
                .setAdjustCrop(captureParams.getExtraParameterOrDefault(EnumExtraParameters.ADJUST_CROP) == true)
                .setManualButtonTimer(captureParams.getExtraParameterOrDefault(EnumExtraParameters.MANUAL_BUTTON_TIMER)?.toString()?.toDouble() ?: 10.0)
                .setJsonifyResults(false)
                .setExtraParameters(ZmqProtobuf.ExtraParameters.newBuilder().build())


        // Building here validates the configuration; the message is sent under this module's
        // sequence name.
        msgHandler.sendMessage(toString(), configuration.build())
    }

    /**
     * Send some information about the device to the sdk.
     */
    private fun sendDeviceInformation() {
        // DeviceUtils builds the device parameters from the Android context.
        msgHandler.sendMessage(toString(),
                DeviceUtils.getDeviceParameters(mContext).build())
    }

    private fun sendUiParameters() {
        // The language is the default Locale's toString, e.g. "fr_FR", so it carries both language
        // and country when a country is set.
        val uiParametersBuilder = ZmqProtobuf.UIParameters.newBuilder()
                .setLanguage(Locale.getDefault().toString())
        // Every TutorialId code is advertised, in enum declaration order.
        TutorialId.values().forEach {
            uiParametersBuilder.addSupportedTutorials(it.code)
        }
        msgHandler.sendMessage(toString(), uiParametersBuilder.build())
    }


}
