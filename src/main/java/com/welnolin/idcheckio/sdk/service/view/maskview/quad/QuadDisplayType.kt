package com.welnolin.idcheckio.sdk.service.view.maskview.quad

/** How a quadrilateral is drawn over the preview. */
enum class QuadDisplayType {
    COMPLETE_CROP_QUAD,
    COMPLETE_FACE_MASK,
    CROP_QUAD,
    FACE_TARGET,
    PROGRESS_QUAD,
    SIMPLE_QUAD,
}
