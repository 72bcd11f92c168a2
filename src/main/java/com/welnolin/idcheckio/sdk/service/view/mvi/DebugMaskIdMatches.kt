package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.bean.DebugMask

internal class DebugMaskIdMatches(
    private val action: SdkAction
) : (DebugMask) -> Boolean {
    override fun invoke(it: DebugMask): Boolean {
        // Masks match by id. Any action other than ClearDebugMask throws ClassCastException.
        return it.id == (action as SdkAction.ClearDebugMask).id
    }
}
