package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.bean.DebugMask
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DebugMaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

import java.util.ArrayList

internal class DebugMaskListReplaced(
    private val quadList: ArrayList<DebugMask>
) : (SdkState) -> DebugMaskState {
    override fun invoke(it: SdkState): DebugMaskState {
        // Replaces the whole mask list with the one given at construction; existing entries are
        // not merged in.
        return it.debugMaskState.copy(quadList = quadList)
    }
}
