package com.welnolin.idcheckio.sdk.service.view.customview

/** The kinds of choice a RadioView offers (its radio_view_type attribute is the ordinal). */
enum class RadioType {
    MANUAL,
    CAMERA_CAPTURE,
    UPLOAD_FILE,
}
