/*
 * Merges the second result into the first, taking its document only when non-null and appending
 * its images and session infos; it always returns null.
 */
package com.welnolin.idcheckio.sdk.utils

import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult

fun fuse(first: IdcheckioResult, second: IdcheckioResult): ErrorMsg? {
    if (second.document != null) {
        first.document = second.document
    }

    first.images.addAll(second.images)

    for (msg in second.sessionInfos) {
        first.addErrorMsgToSessionInfos(msg)
    }

    return null
}
