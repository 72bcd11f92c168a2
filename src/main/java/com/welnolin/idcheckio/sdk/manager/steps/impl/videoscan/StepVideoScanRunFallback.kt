/*
 * Video scan step that shares all of the parent's message handling, retries and navigation. It
 * differs only in being accepted when the fallback flag is set.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler

/**
 * Video scan run step used when the video scan fallback is required.
 */
internal class StepVideoScanRunFallback(

        captureParams: CaptureParams,
        commandRegistrar: ICommandRegistrar,
        msgHandler: IMsgHandler,
        stepFinishedHandler: StepFinishedHandler,
        statesProvider: IStatesProvider) :

        StepVideoScanRun(captureParams, commandRegistrar, msgHandler, stepFinishedHandler, statesProvider) {


    /**
     * The parent requires shouldUseVideoScanFallback to be false and this class requires it to be
     * true, so at a given moment at most one of the two accepts.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return isVideoScanUsed(captureParams, statesProvider) &&
                statesProvider.shouldUseVideoScanFallback
    }

}
