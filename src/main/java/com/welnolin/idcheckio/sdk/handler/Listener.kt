package com.welnolin.idcheckio.sdk.handler

/**
 * Data class to define a listener value.
 *
 * @property listener which use this data
 * @property hasPriority associate with this listener
 */
data class Listener(
    var listener: IAbstractMsgSender,
    var hasPriority: Boolean
)
