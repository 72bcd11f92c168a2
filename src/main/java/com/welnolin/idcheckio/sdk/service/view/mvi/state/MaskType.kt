package com.welnolin.idcheckio.sdk.service.view.mvi.state

/** The masks drawn over the camera preview, with or without their progress. */
enum class MaskType {
    LIVENESS_IDLE_FOUR_SLICES,
    LIVENESS_DETERMINATE,
    LIVENESS_INDETERMINATE,
    LIVENESS_FULL,
    SELFIE_INDETERMINATE,
    CROP_DETERMINATE,
    CROP_INDETERMINATE,
    FACE_CHALLENGE_DETERMINATE,
}
