package com.welnolin.idcheckio.sdk.service.view

/** The tips shown on the tutorial cards. */
enum class TipType {
    ALONE_IN_FONT_OF_CAMERA,
    AVOID_TOO_DARK_OR_LIGHT_PLACES,
    CENTER_YOUR_FACE,
    CLOSED_PASSPORT,
    DONT_HIDE_WITH_FINGERS,
    DONT_MOVE,
    GOOD_NETWORK,
    KEEP_DOCUMENT_IN_CENTER,
    KEEP_EYES_ON_CAMERA,
    MOVE_SLOWLY,
    STABILIZE_DOCUMENT_AND_CAMERA,
    TURN_HEAD_SLOWLY_AS_EXPLAINED,
}
