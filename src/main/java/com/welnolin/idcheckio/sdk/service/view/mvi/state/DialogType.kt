package com.welnolin.idcheckio.sdk.service.view.mvi.state

/** The kinds of dialog the core asks for: a plain message or an error. */
enum class DialogType {
    INFO,
    ERROR,
}
