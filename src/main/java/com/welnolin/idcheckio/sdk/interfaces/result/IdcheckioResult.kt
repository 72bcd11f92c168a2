/*
 * Collects a scan's outcome, covering image results, the recognized document, upload identifiers
 * and session error messages. The image quality status and online context can only be set from
 * inside the module.
 */
package com.welnolin.idcheckio.sdk.interfaces.result

import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg

import java.io.Serializable

data class IdcheckioResult(
    val images: MutableList<ImageResult> = ArrayList(),
    var document: Document? = null,
    var folderUid: String? = null,
    var taskUid: String? = null,
    var documentUid: String? = null
) : Serializable {
    private val _sessionInfos = mutableListOf<ErrorMsg>()

    @set:JvmSynthetic
    var cisImageQualityStatus: ImageQualityStatus? = null
        internal set

    @set:JvmSynthetic
    var onlineContext: OnlineContext? = null
        internal set

    /**
     * List of [ErrorMsg]
     */
    val sessionInfos: List<ErrorMsg> = _sessionInfos

    @JvmSynthetic
    internal fun addErrorMsgToSessionInfos(errorMsg: ErrorMsg) {
        _sessionInfos.add(errorMsg)
    }
}
