/*
 * Holds the capture screen's one action, sent once a session starts.
 */
package com.welnolin.idcheckio.ips.capture

import com.welnolin.idcheckio.sdk.service.view.mvi.Action

sealed class CaptureAction : Action {
  object NotifySessionStarted: CaptureAction()
}
