package com.welnolin.idcheckio.sdk.interfaces

/**
 * Every failure the SDK reports to its host, with its cause (whose side it is on), the finer
 * sub-cause the host may act on (user and document errors only) and a message for the logs.
 */
enum class IdcheckioError(
    val cause: IdcheckioErrorCause,
    val subCause: IdcheckioSubCause? = null,
    val errorMessage: String,
) {
    // Customer (integration and licence) errors.
    NOT_ACTIVATED(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "The SDK is not activated."),
    EXPIRED_LICENSE(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "The licence has expired."),
    INVALID_APP_ID(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "The licence does not allow this application."),
    INVALID_TOKEN(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "The token is not valid."),
    PARSING_TOKEN_FAILED(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "The token could not be read."),
    PARSING_ENVIRONMENT_FAILED(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "The environment of the licence is unknown."),
    ACCESS_FORBIDDEN(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "Access to the service is forbidden."),
    INCOMPATIBLE_PARAMETERS(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "The capture parameters are not compatible."),
    MISSING_FOLDER_UID(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "The folder uid is missing."),
    MISSING_REF_DOCUMENT_UID(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "The reference document uid is missing."),
    ALREADY_RUNNING(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "A capture is already running."),
    STOPPING_IN_PROGRESS(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "The SDK is stopping."),
    CONTEXT_LOST(IdcheckioErrorCause.CUSTOMER_ERROR, errorMessage = "The activity holding the SDK is gone."),

    // Network errors.
    NETWORK_ERROR(IdcheckioErrorCause.NETWORK_ERROR, errorMessage = "A network call failed."),
    NETWORK_TOO_SLOW_ERROR(IdcheckioErrorCause.NETWORK_ERROR, errorMessage = "The network is too slow."),
    SESSION_TIMEOUT(IdcheckioErrorCause.NETWORK_ERROR, errorMessage = "The session has timed out."),
    IPS_SESSION_FAILED(IdcheckioErrorCause.NETWORK_ERROR, errorMessage = "The onboarding session failed."),
    VIDEO_SCAN_SESSION_FAILED(IdcheckioErrorCause.NETWORK_ERROR, errorMessage = "The video scan session failed."),
    EMRTD_SESSION_FAILED(IdcheckioErrorCause.NETWORK_ERROR, errorMessage = "The chip reading session failed."),
    LIVENESS_FINALIZE_FAILED(IdcheckioErrorCause.NETWORK_ERROR, errorMessage = "The liveness could not be finalised."),
    VIDEOIDSCAN_FINALIZE_FAILED(IdcheckioErrorCause.NETWORK_ERROR, errorMessage = "The video scan could not be finalised."),
    INVALID_REF_TASK_STATUS(IdcheckioErrorCause.NETWORK_ERROR, errorMessage = "The reference task failed."),
    DOC_LIVENESS_UNAVAILABLE(IdcheckioErrorCause.NETWORK_ERROR, errorMessage = "The document liveness is not available."),

    // User errors.
    MISSING_PERMISSIONS(IdcheckioErrorCause.USER_ERROR, IdcheckioSubCause.MISSING_PERMISSIONS, "A permission was refused."),
    CANCELLED_BY_USER(IdcheckioErrorCause.USER_ERROR, IdcheckioSubCause.CANCELLED_BY_USER, "The user cancelled the capture."),
    UNSUPPORTED_FILE_EXTENSION(IdcheckioErrorCause.USER_ERROR, IdcheckioSubCause.UNSUPPORTED_FILE_EXTENSION, "The chosen file type is not supported."),
    FAILED_TO_RETRIEVE_IMAGE_FROM_GALLERY(IdcheckioErrorCause.USER_ERROR, errorMessage = "The chosen image could not be read."),
    NO_FACE_DETECTED(IdcheckioErrorCause.USER_ERROR, errorMessage = "No face was detected."),
    NFC_NOT_ACTIVATED(IdcheckioErrorCause.USER_ERROR, errorMessage = "NFC is not switched on."),
    CHIP_DETECTION_TIMEOUT(IdcheckioErrorCause.USER_ERROR, errorMessage = "No chip was found in time."),
    CHIP_DISAPPEARED(IdcheckioErrorCause.USER_ERROR, errorMessage = "The chip was lost while reading."),
    EMRTD_TIMEOUT(IdcheckioErrorCause.USER_ERROR, errorMessage = "The chip reading took too long."),

    // Document errors.
    MODEL_REJECTED(IdcheckioErrorCause.DOCUMENT_ERROR, IdcheckioSubCause.MODEL_REJECTED, "The document model is rejected."),
    ANALYSIS_EXPIRED_DOC(IdcheckioErrorCause.DOCUMENT_ERROR, IdcheckioSubCause.ANALYSIS_EXPIRED_DOC, "The document has expired."),
    PVID_NOT_ELIGIBLE(IdcheckioErrorCause.DOCUMENT_ERROR, IdcheckioSubCause.PVID_NOT_ELIGIBLE, "The document is not eligible."),
    UNIDENTIFIED(IdcheckioErrorCause.DOCUMENT_ERROR, IdcheckioSubCause.UNIDENTIFIED, "The document was not identified."),
    DOC_NOT_USABLE_FACEREC(IdcheckioErrorCause.DOCUMENT_ERROR, IdcheckioSubCause.DOC_NOT_USABLE_FACEREC, "The document cannot be used for face recognition."),
    NO_CHIP_ON_DOCUMENT(IdcheckioErrorCause.DOCUMENT_ERROR, errorMessage = "The document has no chip."),
    NFC_CANNOT_GENERATE_KEY(IdcheckioErrorCause.DOCUMENT_ERROR, errorMessage = "The chip access key could not be built."),

    // Device and internal errors.
    NO_AVAILABLE_CAMERA(IdcheckioErrorCause.DEVICE_ERROR, errorMessage = "No camera is available."),
    VIDEO_RESOLUTION_TOO_LOW(IdcheckioErrorCause.DEVICE_ERROR, errorMessage = "The camera resolution is too low."),
    NFC_NOT_AVAILABLE(IdcheckioErrorCause.DEVICE_ERROR, errorMessage = "The device has no NFC."),
    NFC_DISABLED(IdcheckioErrorCause.DEVICE_ERROR, errorMessage = "NFC is disabled on the device."),
    NATIVE_ERROR(IdcheckioErrorCause.INTERNAL_ERROR, errorMessage = "The native core failed."),
    SEQUENCER_START_FAILED(IdcheckioErrorCause.INTERNAL_ERROR, errorMessage = "The capture sequence could not start."),
    INTERNAL_ERROR(IdcheckioErrorCause.INTERNAL_ERROR, errorMessage = "An internal error occurred."),
}
