package com.welnolin.idcheckio.sdk.bean

import kotlin.reflect.KClass

/** The optional capture settings a host may add, with the type of their value and their default. */
enum class EnumExtraParameters(override val expectedClass: KClass<*>, override val defaultValue: Any? = null) : IEnumExtraParameters {
    CAPTURE_MODE(CaptureMode::class, CaptureMode.CAMERA),
    CONFIRM_ABORT(Boolean::class, false),
    LANGUAGE(Language::class),
    MANUAL_BUTTON_TIMER(Int::class),
    MAX_PICTURE_FILESIZE(FileSize::class),
    ADJUST_CROP(Boolean::class, false),
    DISABLE_CAMERA2_API(Boolean::class, false),
    OPTIMIZED_DOCUMENT_ORIENTATION(Boolean::class, false),
}
