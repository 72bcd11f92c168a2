/*
 * Declares the doc list screen's single action, which is sent when the user taps to continue.
 */
package com.welnolin.idcheckio.ips.doclist

import com.welnolin.idcheckio.sdk.service.view.mvi.Action

/**
 * DocList actions
 */
sealed class DocListAction : Action {
    object GoToNextStep : DocListAction()
}
