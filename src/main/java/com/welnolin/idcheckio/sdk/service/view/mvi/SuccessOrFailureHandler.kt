/*
 * Turns SuccessOrFailure callbacks into view-model updates: each looks up its EnumCommand in
 * model.commandList, runs it if one is registered, then applies the matching reducer through
 * updateState.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.module.ui.command.EnumCommand

class SuccessOrFailureHandler(private val model: SdkViewModel) : SuccessOrFailure {

    override fun onFailure() {
        model.commandList[EnumCommand.DeclineResults]?.execute()
        model.updateState(DeclineResultsLambda)
    }

    override fun onSuccess() {
        model.commandList[EnumCommand.AcceptResults]?.execute()
        model.updateState(AcceptResultsLambda)
        // Only success also raises SHOW_SCANNER_ANIMATION with true through the global Idcheckio
        // message handler.
        Idcheckio.msgHandler.raiseMsg(EnumMsg.SHOW_SCANNER_ANIMATION, true)
    }
}
