/*
 * Runs the StepUploadSide1 upload flow unchanged for the document's second side. Its constructor
 * passes every argument straight through, and the only change is that sendEvent logs side2Upload
 * instead of side1Upload.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import androidx.fragment.app.Fragment
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.IUpload
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.service.event.EventLogService

internal class StepUploadSide2(captureParams: CaptureParams,
                               statesProvider: IStatesProvider,
                               msgHandler: IMsgHandler,
                               stepFinishedHandler: StepFinishedHandler,
                               uploadCallback: IUpload,
                               fragment: Fragment
    ): StepUploadSide1(
    captureParams,
    statesProvider,
    msgHandler,
    stepFinishedHandler,
    uploadCallback,
    fragment
) {

    /**
     * Because execute calls sendEvent first, this event is logged before the listener is
     * registered and the chooser opens.
     */
    override fun sendEvent() {
        EventLogService.useScope {
            side2Upload(true)
        }
    }
}
