/*
 * Runs the same video scan start as its parent, but only once the fallback flag is set. It
 * inherits execute and the module requirements unchanged. It overrides only the prerequisite,
 * which takes the opposite value of the flag, and the skip handler, which does nothing.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan

import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.ActivityProvider
import com.welnolin.idcheckio.sdk.manager.FalconTokenStorer
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler

internal class StepVideoScanStartFallback(
    captureParams: CaptureParams,
    statesProvider: IStatesProvider,
    falconTokenStorer: FalconTokenStorer,
    stepFinishedHandler: StepFinishedHandler,
    documentRepository: DocumentRepository,
    commandRegistrar: ICommandRegistrar,
    activityProvider: ActivityProvider,
    msgHandler: IMsgHandler,
) : StepVideoScanStart(
    captureParams,
    statesProvider,
    falconTokenStorer,
    stepFinishedHandler,
    documentRepository,
    commandRegistrar,
    activityProvider,
    msgHandler,
) {

    /**
     * shouldUseVideoScanFallback is the flag that StepVideoScanStart raises when it is skipped
     * while the video scan status is AVAILABLE.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return isVideoScanUsed(captureParams, statesProvider) &&
                statesProvider.shouldUseVideoScanFallback
    }

    /**
     * The empty override keeps the parent's handler from running here, so skipping this step
     * neither sets the fallback flag again nor adds the unavailable-document error.
     */
    override fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {
        // Nothing to do when this step is skipped
    }
}
