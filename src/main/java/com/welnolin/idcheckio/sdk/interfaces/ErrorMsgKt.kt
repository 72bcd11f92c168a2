/*
 * Converts an ErrorMsg to a NotifyIpsEndErrorMsg, using the sub-cause name over details when
 * present.
 */
package com.welnolin.idcheckio.sdk.interfaces

internal fun ErrorMsg.toNotifyIpsEndErrorMsg(abortReason: String? = null): NotifyIpsEndErrorMsg {
    return NotifyIpsEndErrorMsg(this.cause, this.subCause?.name ?: details, this.message, abortReason)
}
