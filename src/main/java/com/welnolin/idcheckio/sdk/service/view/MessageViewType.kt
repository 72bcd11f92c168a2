package com.welnolin.idcheckio.sdk.service.view

/** Where a message is shown over the preview. */
enum class MessageViewType {
    TOP,
    MIDDLE,
}
