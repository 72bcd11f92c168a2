package com.welnolin.idcheckio.sdk.service.view.tutorial

/** The tutorial and error cards the SDK shows. */
enum class TutorialType {
    ACTIVATE_NFC,
    BIO_LIVENESS,
    DOC_LIVENESS,
    DOC_LIVENESS_RETRY,
    EXTRACTED_DATA,
    FALCON_RETRY,
    FATAL_NETWORK_TOO_SLOW,
    FATAL_VIDEO_RESOLUTION_TOO_LOW,
    QUALITY_RETRY,
    START_NFC,
}
