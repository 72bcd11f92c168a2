package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.interfaces.ImageStatus
import com.welnolin.idcheckio.sdk.interfaces.result.Document
import com.welnolin.idcheckio.sdk.interfaces.result.DocumentStatus
import com.welnolin.idcheckio.sdk.interfaces.result.FieldData
import com.welnolin.idcheckio.sdk.interfaces.result.IField
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.result.ImageResult
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.extension.brightness
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import com.google.protobuf.ByteString
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Utilitary class for protobuf conversion
 */
object ProtobufUtils {

    /**
     * Extract the fields of a [ZmqProtobufResponse.OutputDocument], and convert them into a human readable format.
     * @param E the field enum of the document type
     * @param document the document to convert
     * @return Map readable
     */
    private inline fun <reified E : Enum<E>> createAbstractDocument(document: ZmqProtobufResponse.OutputDocument?): MutableMap<IField, FieldData> {
        // Returned as a mutable map so the caller can add the docType entry afterwards.
        val fields = HashMap<IField, FieldData>()

        // A null document throws here instead of giving an empty map, because the safe call is
        // followed by a non-null assertion.
        document?.fieldV2List!!.forEach {
            // Keys must match an enum constant name exactly, case included. The check keeps
            // enumValueOf from throwing on unknown keys, which are only logged and dropped. If a
            // key repeats, the later value wins.
            if (enumValues<E>().any { field -> field.name == it.key }) {
                fields[enumValueOf<E>(it.key) as IField] = FieldData(it.value.textValue)
            } else {
                LoggingService.writeLog(this::class.java.name, "createAbstractDocument : Invalid enum - {${it.key};${it.value.textValue}}", EnumLogLevel.DEBUG)
            }
        }
        return fields
    }

    /**
     * Extract the different images used in the processing.
     * @param context current context
     * @param result result to read
     * @param params current capture parameters
     * @param imageResult output images list
     */
    private fun extractImages(context: Context, result: ZmqProtobufResponse.ProcessingResult,
                              params: CaptureParams?, imageResult: ImageResult) {
        //Source image
        val source = result.source
        imageResult.source = processImageFileToJpg(context, source.path, source.data, source.width, source.height, source.format)

        // Face image
        val facePath = result.extractResult?.document?.faceImage
        // The face image is optional, and missing parts produce an empty path.
        imageResult.face = processImageFileToJpg(context, facePath?.path, facePath?.data, facePath?.width, facePath?.height, facePath?.format)

        //Cropped image
        val cropImage = result.cropResult.image
        // The crop image is used directly only when ADJUST_CROP is on and it has a path. Otherwise
        // the first page's lighting set is tried first.
        if (params?.getExtraParameterOrDefault(EnumExtraParameters.ADJUST_CROP) == true && cropImage.path.isNotEmpty()) {
            val (croppedPath, croppedData) = getImageData(cropImage!!)
            imageResult.cropped = processImageFileToJpg(context, croppedPath, croppedData, cropImage.width, cropImage.height, cropImage.format)
        } else {
            val correctedLightingSet = result.extractResult?.document?.pageList?.firstOrNull()?.lightingSet
            imageResult.cropped = processImageFileToJpg(
                context,
                correctedLightingSet?.path, correctedLightingSet?.data, correctedLightingSet?.width, correctedLightingSet?.height, correctedLightingSet?.format
            )
            // An empty string means no image could be produced, so this falls back to the crop
            // image.
            if (imageResult.cropped.isEmpty()) {
                val (croppedPath, croppedData) = getImageData(cropImage!!)
                imageResult.cropped = processImageFileToJpg(context, croppedPath, croppedData, cropImage.width, cropImage.height, cropImage.format)
            }
        }
    }

    /**
     * Returns file infos for processed image
     * @param image the image to process
     * @return the path and data for this image
     */
    private fun getImageData(image: ZmqProtobufResponse.Image): kotlin.Pair<String, ByteString?>{
        return Pair(image.path, image.data)
    }

    private fun getOrientation(): ZmqProtobuf.eOrientation.Orientation {
        return ZmqProtobuf.eOrientation.Orientation.LANDSCAPE
    }

    /**
     * Convert one protobuf processing result in plain object one
     * @param context current context
     * @param processingResult result to read
     * @param result output final results
     * @param params current capture parameters
     */
    private fun parseProcessingResults(context: Context, processingResult: ZmqProtobufResponse.ProcessingResult,
                                       result: IdcheckioResult, params: CaptureParams?,
                                       lastEvent: ZmqProtobuf.UIMessage.Kind = ZmqProtobuf.UIMessage.Kind.IMAGE_OK) {
        val results = result.images
        val imageResult = ImageResult()
        extractImages(context, processingResult, params, imageResult)
        // Map the last UI event to an image status
        imageResult.imageStatus = when (lastEvent) {
            // parseResults never passes lastEvent, so every image from that path gets the IMAGE_OK
            // default and ends up QUALITY_OK. Kinds not listed here also map to QUALITY_OK.
            ZmqProtobuf.UIMessage.Kind.OCR_SUCCEEDED_WITHOUT_MRZ_THIS_SIDE,
            ZmqProtobuf.UIMessage.Kind.OCR_SUCCEEDED_WITHOUT_MRZ_DOCUMENT,
            ZmqProtobuf.UIMessage.Kind.OCR_FAILED -> ImageStatus.NO_MRZ_FOUND
            ZmqProtobuf.UIMessage.Kind.OCR_CHECKSUM_KO -> ImageStatus.INVALID_MRZ
            ZmqProtobuf.UIMessage.Kind.OCR_BAD_DOCTYPE -> ImageStatus.UNEXPECTED_DOCUMENT_TYPE
            ZmqProtobuf.UIMessage.Kind.IMAGE_BLUR -> ImageStatus.QUALITY_ERROR_BLUR
            ZmqProtobuf.UIMessage.Kind.IMAGE_GLARE -> ImageStatus.QUALITY_ERROR_GLARE
            ZmqProtobuf.UIMessage.Kind.IMAGE_NOT_VERIFIED -> ImageStatus.QUALITY_NOT_VERIFIED
            else -> ImageStatus.QUALITY_OK
        }
        // The image entry is added before the document is parsed, so it is kept even when the
        // document type is ignored.
        results.add(imageResult)
        val document = processingResult.extractResult.document

        // Document types other than the ones listed leave result.document untouched. With several
        // processing results, the last identity or vehicle result overwrites any earlier document.
        when (document.classInfo.type) {
            ZmqProtobufResponse.ClassInfo.DocumentType.IDENTITY, ZmqProtobufResponse.ClassInfo.DocumentType.DRIVING_LICENSE,
            ZmqProtobufResponse.ClassInfo.DocumentType.PASSPORT, ZmqProtobufResponse.ClassInfo.DocumentType.VISA,
            ZmqProtobufResponse.ClassInfo.DocumentType.RESIDENT_CARD -> {
                val idDocument = Document.IdentityDocument()
                idDocument.fields = createAbstractDocument<Document.IdentityDocument.Field>(processingResult.extractResult.document)
                // Set additional classification information
                idDocument.fields.put(Document.IdentityDocument.Field.docType, FieldData(processingResult.extractResult.document.classInfo.docType))
                // Validity values other than VALID and INVALID leave the document status at its
                // constructor default.
                when (processingResult.extractResult.document.validity) {
                    ZmqProtobufResponse.Document.Validity.VALID -> idDocument.status = DocumentStatus.VALID
                    ZmqProtobufResponse.Document.Validity.INVALID -> idDocument.status = DocumentStatus.INVALID
                    else -> {}
                }
                result.document = idDocument
            }
            ZmqProtobufResponse.ClassInfo.DocumentType.VEHICLE_REGISTRATION -> {
                val vehicleDocument = Document.VehicleRegistrationDocument()
                vehicleDocument.fields = createAbstractDocument<Document.VehicleRegistrationDocument.Field>(processingResult.extractResult.document)
                // Set additional classification information
                vehicleDocument.fields.put(Document.VehicleRegistrationDocument.Field.docType, FieldData(processingResult.extractResult.document.classInfo.docType))
                when (processingResult.extractResult.document.validity) {
                    ZmqProtobufResponse.Document.Validity.VALID -> vehicleDocument.status = DocumentStatus.VALID
                    ZmqProtobufResponse.Document.Validity.INVALID -> vehicleDocument.status = DocumentStatus.INVALID
                    else -> {}
                }
                result.document = vehicleDocument
            }
            else -> {}
        }
    }

    /**
     * Convert image data to jpg and write it into a temp file.
     * @param context current context
     * @param path path to read to see if the image is already existing
     * @param imageFormat format of the raw image data
     * @return file output path
     */
    private fun processImageFileToJpg(context: Context, path: String?, data: ByteString?, width: Int?,
                                      height: Int?, imageFormat: ZmqProtobufResponse.eImageFormat.ImageFormat?): String {
        // A non-blank path means the image is already available as a file.
        if (!path.isNullOrBlank()) {
            // The path is returned as given, without checking that a file exists there.
            return path
        }
        // Otherwise convert the raw data into a JPEG and save it in a temp file.
        if (data == null || data.isEmpty || width == null || width <= 0 || height == null || height <= 0 || imageFormat == null) {
            return ""
        }

        val imageBytes = data.toByteArray()
        val processedImageBytes = when (imageFormat) {
            ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG -> imageBytes
            ZmqProtobufResponse.eImageFormat.ImageFormat.RGBA -> {
                // RGBA data is expected as 4 bytes per pixel, so 640x480 needs 1,228,800 bytes.
                // copyPixelsFromBuffer throws if the buffer is smaller.
                val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val buffer = ByteBuffer.wrap(imageBytes)
                image.copyPixelsFromBuffer(buffer)
                ByteArrayOutputStream().use { outputStream ->
                    image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.toByteArray().also{
                        // Recycled only after compress has written the JPEG bytes, since the
                        // bitmap can't be read once recycled.
                        image.recycle() // Clean up native memory.
                    }
                }
            }
            else -> throw IllegalArgumentException("Image format should be JPG or RGBA!")
        }

        return context.writeInTempFile(processedImageBytes)
    }

    /**
     * Builds a [ZmqProtobuf.CameraParameters] from the list of available [Characteristics]
     * @param characteristics Available camera characteristics data structures
     * @param context Current context
     * @return CameraParameters structure ready to be sent to the API
     */
    fun characteristicsToCameraParameters(characteristics: List<Characteristics>, context: Context): ZmqProtobuf.CameraParameters {
        val builder = ZmqProtobuf.CameraParameters.newBuilder()
        characteristics.forEach { charac ->
            val protoCam = ZmqProtobuf.Camera.newBuilder()
            protoCam.modelName = charac.modelName
            // The id is sent as text. getCharacteristicFromCameraRequest parses it back with
            // toInt, which throws on a non-numeric id.
            protoCam.id = "${charac.cameraID}"
            protoCam.flash = charac.isFlashAvailable

            // The camera orientation is always reported as landscape, whatever the camera's
            // rotation.
            protoCam.orientation = getOrientation()
            // Orientation values other than 0, 90, 180 and 270 leave rotation unset.
            when (charac.orientationValue) {
                0 -> protoCam.rotation = ZmqProtobuf.eRotation.Rotation.ROTATION_0
                90 -> protoCam.rotation = ZmqProtobuf.eRotation.Rotation.ROTATION_90
                180 -> protoCam.rotation = ZmqProtobuf.eRotation.Rotation.ROTATION_180
                270 -> protoCam.rotation = ZmqProtobuf.eRotation.Rotation.ROTATION_270
            }
            // The facing text must equal a Tag constant name, otherwise valueOf throws
            // IllegalArgumentException.
            protoCam.addTags(ZmqProtobuf.Camera.Tag.valueOf("${charac.facing}"))
            // These non-null assertions throw if the size lists or formats were never filled in.
            // valueOf also throws on a format name with no matching constant.
            protoCam.addAllPictureSizeList(SizeUtils.convertToProtobufSize(charac.pictureSizeList!!))
            protoCam.addAllPreviewSizeList(SizeUtils.convertToProtobufSize(charac.previewSizeList!!))
            protoCam.addAllVideoSizeList(SizeUtils.convertToProtobufSize(charac.videoSizeList!!))
            protoCam.imageFormat = ZmqProtobufResponse.eImageFormat.ImageFormat.valueOf(charac.imageFormat!!)
            protoCam.videoFormat = ZmqProtobuf.eVideoFormat.VideoFormat.valueOf(charac.videoFormat!!)
            protoCam.canRecordAndGrabPreviews = charac.canRecordAndGrabPreviews
            protoCam.zoomFactorCorrection = 0.75
            // Scaled by 255, so a reading of 255 becomes 1.0 and 128 becomes about 0.502.
            val brightness: Double = context.brightness / 255.0

            // Every value is sent as text, and a null property is sent as the string "null".
            val protoCameraMiscParameters = mutableListOf<ZmqProtobuf.KeyValue>()
            protoCameraMiscParameters.add(ZmqProtobuf.KeyValue.newBuilder().setKey("hardWareLevel").setValue("${charac.hardWareLevel}").build())
            protoCameraMiscParameters.add(ZmqProtobuf.KeyValue.newBuilder().setKey("zoom").setValue( "${charac.zoom}").build() )
            protoCameraMiscParameters.add(ZmqProtobuf.KeyValue.newBuilder().setKey("verticalViewAngle").setValue("${charac.verticalViewAngle}").build() )
            protoCameraMiscParameters.add(ZmqProtobuf.KeyValue.newBuilder().setKey("horizontalViewAngle").setValue("${charac.horizontalViewAngle}").build() )
            protoCameraMiscParameters.add(ZmqProtobuf.KeyValue.newBuilder().setKey("focalLength").setValue("${charac.focalLength}").build() )
            protoCameraMiscParameters.add(ZmqProtobuf.KeyValue.newBuilder().setKey("antiBanding").setValue("${charac.antiBanding}").build() )
            protoCameraMiscParameters.add(ZmqProtobuf.KeyValue.newBuilder().setKey("sceneMode").setValue( "${charac.sceneMode}").build() )
            protoCameraMiscParameters.add(ZmqProtobuf.KeyValue.newBuilder().setKey("exposureCompensation").setValue("${charac.exposureCompensation}").build() )
            protoCameraMiscParameters.add( ZmqProtobuf.KeyValue.newBuilder().setKey("isAutoExposureLocked").setValue( "${charac.isAutoExposureLocked}").build() )
            protoCameraMiscParameters.add( ZmqProtobuf.KeyValue.newBuilder().setKey("isAutoExposureLockSupported").setValue( "${charac.isAutoExposureLockSupported}").build() )
            protoCameraMiscParameters.add( ZmqProtobuf.KeyValue.newBuilder().setKey("isAutoWhiteBalanceLocked").setValue( "${charac.isAutoWhiteBalanceLocked}").build() )
            protoCameraMiscParameters.add( ZmqProtobuf.KeyValue.newBuilder().setKey("isAutoWhiteBalanceLockSupported").setValue( "${charac.isAutoWhiteBalanceLockSupported}").build() )
            protoCameraMiscParameters.add( ZmqProtobuf.KeyValue.newBuilder().setKey("isVideoStabilized").setValue( "${charac.isVideoStabilized}").build() )
            protoCameraMiscParameters.add( ZmqProtobuf.KeyValue.newBuilder().setKey("isVideoStabilizationSupported").setValue("${charac.isVideoStabilizationSupported}").build() )
            protoCameraMiscParameters.add( ZmqProtobuf.KeyValue.newBuilder().setKey("brightness").setValue( "$brightness").build() )
            protoCam.addAllMiscParams(protoCameraMiscParameters)

            builder.addCameras(protoCam.build())
        }
        return builder.build()
    }

    /**
     * Search the appropriate camera from the [CameraRequest] protobuf structure
     * @param cameraRequest Request structure
     * @param cameras List of all available cameras
     * @return Selected camera's characteristics
     */
    fun getCharacteristicFromCameraRequest(cameraRequest: ZmqProtobuf.CameraRequest, cameras: List<Characteristics>): Characteristics? {
        cameras.forEach {
            // The first camera with a matching id is updated in place with the requested sizes,
            // offset and zoom, then returned.
            if (it.cameraID == cameraRequest.id.toInt()) {
                it.pictureSize = SizeUtils.convertToAXTSize(cameraRequest.pictureSize)
                it.previewSize = SizeUtils.convertToAXTSize(cameraRequest.previewSize)
                it.cameraOffset = Point(cameraRequest.previewOffset.x, cameraRequest.previewOffset.y)
                it.zoomRatio = cameraRequest.zoomFactor
                return it
            }
        }
        // Camera not found
        return null
    }

    /**
     * Update the camera characteristics from the [StartAudioVideoCapture] protobuf structure
     * @param startAV Request structure
     * @param charac Camera characteristics
     */
    fun getCharacteristicFromVideoRequest(startAV: ZmqProtobuf.StartAudioVideoCapture, charac: Characteristics) {
        // The frame rate is rounded to the nearest whole number, so 29.97 becomes 30.
        charac.videoFps = Math.round(startAV.fps)
        // Takes whatever previewSize holds now, so getCharacteristicFromCameraRequest should run
        // first for the requested size to apply.
        charac.videoSize = charac.previewSize
    }

    /**
     * Convert final protobuf results in plain object one
     * @param context current context
     * @param processingResults result to read
     * @param params current capture parameters
     * @return the results for this processing
     */
    fun parseResults(context: Context, processingResults: ZmqProtobufResponse.FinalProcessingResults, params: CaptureParams?): IdcheckioResult {
        val result = IdcheckioResult()
        // Results are handled in order. Each one adds one image entry, and later documents replace
        // earlier ones.
        processingResults.resultsList.forEach { processingResult ->
            parseProcessingResults(context, processingResult, result, params)
        }
        return result
    }
}
