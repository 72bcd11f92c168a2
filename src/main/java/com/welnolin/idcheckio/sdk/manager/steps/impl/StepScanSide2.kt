/*
 * Scan step for the second side. It keeps the parent's acceptance rule and its pipe and module
 * needs, and swaps in its own id and event logging. When it is left after running, it may ask the
 * UI to show the scanner animation.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DataRequirement
import com.welnolin.idcheckio.sdk.bean.EnumParameters
import com.welnolin.idcheckio.sdk.bean.Extraction
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.service.event.EventLogService

open class StepScanSide2(captureParams: CaptureParams, val msgHandler: IMsgHandler) : StepScanSide1(captureParams, msgHandler) {

    override var stepId: StepId = StepId.SIDE_2_SCAN

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Does not call super, so only side 2 is logged as scanned.
        EventLogService.useScope { it.stepSide2(true).side2Upload(false) }
    }

    /**
     * The cast requires the SIDE_1_EXTRACTION value to be an Extraction.
     */
    override fun onLeaveStepIfExecuted() {
        //Display the scanner animation when the codeline extraction of the first side is disabled
        if ((captureParams.getParameterOrDefault(EnumParameters.SIDE_1_EXTRACTION) as Extraction).codeline == DataRequirement.DISABLED) {
            msgHandler.raiseMsg(EnumMsg.SHOW_SCANNER_ANIMATION, true)
        }
    }
}
