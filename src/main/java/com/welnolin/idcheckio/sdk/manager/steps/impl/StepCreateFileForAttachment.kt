/*
 * Reuses StepCreateFile's request and state handling unchanged but changes when the step is
 * accepted. It depends on the capture parameters' mustUseAddAttachment check instead of an
 * existing document uid, and it still requires that no folder uid exists yet.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.mustUseAddAttachment

/**
 * Create a new remote file for attachment storage
 * same as StepCreateFile but only applies when mustUseAddAttachment returns true
 */
class StepCreateFileForAttachment(captureParams: CaptureParams,
                                  fileRepository: FileRepository,
                                  stepFinishedHandler: StepFinishedHandler,
                                  statesProvider: IStatesProvider
)
    : StepCreateFile(captureParams, fileRepository, stepFinishedHandler, statesProvider) {

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        // documentUid is not checked here, unlike the parent. For example, with
        // mustUseAddAttachment true and folderUid null the step runs even when no document uid is
        // set.
        return captureParams.mustUseAddAttachment() &&
            statesProvider.onlineContext.folderUid == null
    }
}
